/*
 * Binds the view holder's widget fields to the views with matching ids inside one inflated movie
 * row, and clears them again later. The constructor looks up each id under the source view with
 * findRequiredViewAsType, which throws when a view is missing or has another type, so the row
 * layout must contain all eleven ids. unbind releases the holder and nulls every field the
 * constructor set, and it may run only once per binding object.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public class HomeScreenMoviesSectionAdapter$HomeScreenMovieSectionViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields get filled; unbind sets it to null, and a null value marks the bindings
     * as already cleared.
     */
    private HomeScreenMoviesSectionAdapter.HomeScreenMovieSectionViewHolder target;

    public HomeScreenMoviesSectionAdapter$HomeScreenMovieSectionViewHolder_ViewBinding(HomeScreenMoviesSectionAdapter.HomeScreenMovieSectionViewHolder target,
                                                                                       View source) {
        this.target = target;

        // The quoted field name is used only in the error thrown when the id is absent or its view
        // is not of the requested class.
        target.tvMovieTitle = Utils.findRequiredViewAsType(source, R.id.tv_movie_title, "field 'tvMovieTitle'", TextView.class);
        target.tvMovieCategory = Utils.findRequiredViewAsType(source, R.id.tv_movie_category, "field 'tvMovieCategory'", TextView.class);
        target.tvMovieDate = Utils.findRequiredViewAsType(source, R.id.tv_movie_date, "field 'tvMovieDate'", TextView.class);
        // The poster is looked up as SyvovanImageView, so the layout must use that view class for
        // this id.
        target.ivMoviePoster = Utils.findRequiredViewAsType(source, R.id.iv_movie_poster, "field 'ivMoviePoster'", SyvovanImageView.class);
        target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
        target.tvYourRating = Utils.findRequiredViewAsType(source, R.id.tv_your_rating, "field 'tvYourRating'", TextView.class);
        target.ivYourRatingEmoji = Utils.findRequiredViewAsType(source, R.id.iv_your_rating_emoji, "field 'ivYourRatingEmoji'", ImageView.class);
        target.tvOverallRating = Utils.findRequiredViewAsType(source, R.id.tv_overall_rating, "field 'tvOverallRating'", TextView.class);
        target.yourRatingLayout = Utils.findRequiredViewAsType(source, R.id.ll_your_rating_layout, "field 'yourRatingLayout'", LinearLayout.class);
        target.overAllRatingLayout = Utils.findRequiredViewAsType(source, R.id.ll_overall_rating, "field 'overAllRatingLayout'", LinearLayout.class);
        target.rvStreamingProviders = Utils.findRequiredViewAsType(source, R.id.rv_streaming_providers, "field 'rvStreamingProviders'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HomeScreenMoviesSectionAdapter.HomeScreenMovieSectionViewHolder target = this.target;
        // A second unbind finds target null and throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropped before the fields are cleared, so this binding no longer refers to the holder.
        this.target = null;

        target.tvMovieTitle = null;
        target.tvMovieCategory = null;
        target.tvMovieDate = null;
        target.ivMoviePoster = null;
        target.iv_delete = null;
        target.tvYourRating = null;
        target.ivYourRatingEmoji = null;
        target.tvOverallRating = null;
        target.yourRatingLayout = null;
        target.overAllRatingLayout = null;
        target.rvStreamingProviders = null;
    }
}
