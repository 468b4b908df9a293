/*
 * Connects the sheet's seven view fields to the views in its inflated layout and clears them
 * again. The constructor looks up each view by id in source and assigns it with its expected type,
 * and a missing or mistyped view raises an exception that names the field. The sheet keeps this
 * object as its Unbinder from onCreateView and calls unbind in onDestroy.
 */
package com.syvovan.android.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;

public class SyvovanUserReviewsListBottomSheet_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, which makes a second unbind detectable.
     */
    private SyvovanUserReviewsListBottomSheet target;

    public SyvovanUserReviewsListBottomSheet_ViewBinding(SyvovanUserReviewsListBottomSheet target, View source) {
        this.target = target;

        target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.view_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
        target.flNextContainer = Utils.findRequiredViewAsType(source, R.id.fl_next_container, "field 'flNextContainer'", FrameLayout.class);
        target.rvArtistReviewsList = Utils.findRequiredViewAsType(source, R.id.rv_artist_reviews_list, "field 'rvArtistReviewsList'", RecyclerView.class);
        target.spArtistReviewsSortBy = Utils.findRequiredViewAsType(source, R.id.sp_sort_by, "field 'spArtistReviewsSortBy'", AppCompatSpinner.class);
        target.tvArtistReviewsTitle = Utils.findRequiredViewAsType(source, R.id.tv_artist_reviews_title, "field 'tvArtistReviewsTitle'", TextView.class);
        target.mArtistReviewProgressDialog = Utils.findRequiredViewAsType(source, R.id.artist_progress_dialog_view, "field 'mArtistReviewProgressDialog'", SyvovanProgressDialog.class);
        target.tvArtistNoReviews = Utils.findRequiredViewAsType(source, R.id.tv_artist_no_reviews, "field 'tvArtistNoReviews'", TextView.class);
    }

    @Override
    public void unbind() {
        SyvovanUserReviewsListBottomSheet target = this.target;
        // A second call fails here instead of silently nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so the binding holds no reference to the sheet
        // afterwards.
        this.target = null;

        // Every field set by the constructor is nulled, so the sheet no longer holds its views
        // after unbind.
        target.viewSwitcher = null;
        target.flNextContainer = null;
        target.rvArtistReviewsList = null;
        target.spArtistReviewsSortBy = null;
        target.tvArtistReviewsTitle = null;
        target.mArtistReviewProgressDialog = null;
        target.tvArtistNoReviews = null;
    }
}
