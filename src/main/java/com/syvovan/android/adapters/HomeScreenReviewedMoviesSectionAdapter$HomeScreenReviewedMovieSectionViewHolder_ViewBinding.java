/*
 * Binds the reviewed-movie holder's eight widget fields to the views with matching ids inside one
 * inflated row, and clears them again. Each lookup uses findRequiredViewAsType, which throws if
 * the id is missing under the source view or its view has another class. unbind nulls every field
 * the constructor set and may run once per binding object.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public class HomeScreenReviewedMoviesSectionAdapter$HomeScreenReviewedMovieSectionViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled; it is null after unbind, which is how a repeated unbind is detected.
     */
    private HomeScreenReviewedMoviesSectionAdapter.HomeScreenReviewedMovieSectionViewHolder target;

    public HomeScreenReviewedMoviesSectionAdapter$HomeScreenReviewedMovieSectionViewHolder_ViewBinding(HomeScreenReviewedMoviesSectionAdapter.HomeScreenReviewedMovieSectionViewHolder target,
                                                                                                       View source) {
        this.target = target;

        // The quoted name only appears in the error thrown when this view cannot be found or cast.
        target.tvMovieTitle = Utils.findRequiredViewAsType(source, R.id.tv_movie_title, "field 'tvMovieTitle'", TextView.class);
        // The layout must use SyvovanImageView for the poster id, since the lookup casts to it.
        target.ivMoviePoster = Utils.findRequiredViewAsType(source, R.id.iv_movie_poster, "field 'ivMoviePoster'", SyvovanImageView.class);
        target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
        target.tvYourRating = Utils.findRequiredViewAsType(source, R.id.tv_your_rating, "field 'tvYourRating'", TextView.class);
        target.ivYourRatingEmoji = Utils.findRequiredViewAsType(source, R.id.iv_your_rating_emoji, "field 'ivYourRatingEmoji'", ImageView.class);
        target.tvOverallRating = Utils.findRequiredViewAsType(source, R.id.tv_overall_rating, "field 'tvOverallRating'", TextView.class);
        target.yourRatingLayout = Utils.findRequiredViewAsType(source, R.id.ll_your_rating_layout, "field 'yourRatingLayout'", LinearLayout.class);
        target.overAllRatingLayout = Utils.findRequiredViewAsType(source, R.id.ll_overall_rating, "field 'overAllRatingLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        HomeScreenReviewedMoviesSectionAdapter.HomeScreenReviewedMovieSectionViewHolder target = this.target;
        // Calling unbind a second time throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Released first, so this binding stops referring to the holder.
        this.target = null;

        target.tvMovieTitle = null;
        target.ivMoviePoster = null;
        target.iv_delete = null;
        target.tvYourRating = null;
        target.ivYourRatingEmoji = null;
        target.tvOverallRating = null;
        target.yourRatingLayout = null;
        target.overAllRatingLayout = null;
    }
}
