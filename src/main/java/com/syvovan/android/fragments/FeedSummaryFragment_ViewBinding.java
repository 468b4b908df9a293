/*
 * Connects FeedSummaryFragment's annotated fields to the views of an inflated layout, and later
 * breaks that link. The constructor looks up each view by id in source and casts it to the field's
 * type. It also attaches debounced click listeners to the owner name and avatar that call the
 * fragment's navigation methods. unbind nulls every field and removes those two listeners, and it
 * works only once: a second call finds target cleared and throws.
 */
package com.syvovan.android.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.syvovan.android.R;
import com.syvovan.android.views.SyvovanProgressDialog;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public class FeedSummaryFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind; null marks the bindings as cleared.
     */
    private FeedSummaryFragment target;

    /**
     * The two clickable views are kept so unbind can detach their listeners after the fragment's
     * fields are nulled.
     */
    private View feedOwnerView;
    private View avatarView;

    public FeedSummaryFragment_ViewBinding(final FeedSummaryFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field in the description, when the id is
        // missing or the view has another type.
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'nestedScrollView'", NestedScrollView.class);

        View view;
        // The owner view is looked up once and used for both the field and the click binding.
        view = Utils.findRequiredView(source, R.id.feed_owner, "field 'feedOwner' and method 'navigateToAssetSummaryScreen'");
        target.feedOwner = Utils.castView(view, R.id.feed_owner, "field 'feedOwner'",
                TextView.class);
        feedOwnerView = view;
        // DebouncingOnClickListener collapses rapid repeated taps into a single doClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.navigateToAssetSummaryScreen();
            }
        });

        view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'navigateToProfilePictureScreen'");
        target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'",
                SyvovanImageView.class);
        avatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // This calls navigateToProfilePictureScreen, which in turn forwards to the same
                // owner navigation.
                target.navigateToProfilePictureScreen();
            }
        });

        target.feedCategory = Utils.findRequiredViewAsType(source, R.id.category, "field 'feedCategory'", TextView.class);
        target.occurredAt = Utils.findRequiredViewAsType(source, R.id.occurred_at, "field 'occurredAt'", TextView.class);
        target.favorites = Utils.findRequiredViewAsType(source, R.id.btn_favorite, "field 'favorites'",
                LottieAnimationView.class);
        target.feedTitle = Utils.findRequiredViewAsType(source, R.id.post_title, "field 'feedTitle'",
                TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'",
                TextView.class);
        target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'",
                ImageView.class);
        target.btnAddToList = Utils.findRequiredViewAsType(source, R.id.btn_add_to_list, "field 'btnAddToList'",
                ImageView.class);
        target.overflowOptions = Utils.findRequiredViewAsType(source, R.id.overflow_actions, "field 'overflowOptions'",
                ImageView.class);
        target.mShareCountTextView = Utils.findRequiredViewAsType(source, R.id.share_count, "field 'mShareCountTextView'",
                TextView.class);
        target.mFavCountTextView = Utils.findRequiredViewAsType(source, R.id.fav_count, "field 'mFavCountTextView'",
                TextView.class);
        target.mViewsCountTextView = Utils.findRequiredViewAsType(source, R.id.views_count, "field 'mViewsCountTextView'",
                TextView.class);
        target.mListCountTextView = Utils.findRequiredViewAsType(source, R.id.lists_count, "field 'mListCountTextView'",
                TextView.class);
        target.mGalleryContainer = Utils.findRequiredViewAsType(source, R.id.gallery_view_holder,
                "field 'mGalleryContainer'", FrameLayout.class);

        target.mStatsLayout = Utils.findRequiredViewAsType(source, R.id.layout_stats, "field 'mStatsLayout'", RelativeLayout.class);

        target.mFeedMetaLayout = Utils.findRequiredViewAsType(source, R.id.layout_feed_meta, "field 'mFeedMetaLayout'", LinearLayout.class);


        target.ivUserExperience = Utils.findRequiredViewAsType(source, R.id.iv_user_experience,
                "field 'ivUserExperience'", ImageView.class);
        target.llYourRating = Utils.findRequiredViewAsType(source, R.id.ll_your_rating_layout,
                "field 'llYourRating'", RelativeLayout.class);
        target.tvUserRating = Utils.findRequiredViewAsType(source, R.id.tv_user_rating,
                "field 'tvUserRating'", TextView.class);
        target.tvSource = Utils.findRequiredViewAsType(source, R.id.tv_source,
                "field 'tvSource'", TextView.class);

        // Bound like the other views, so the layout must contain a progressLayout view of this
        // type.
        target.mProgressDialog = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'mProgressDialog'",
                SyvovanProgressDialog.class);

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'",
                Toolbar.class);

        target.llBottomLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom_layout,
                "field 'llBottomLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copies target to a local variable before clearing the field, so the nulling below can
        // still reach the fragment.
        FeedSummaryFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields means any later unbind call throws instead of running
        // again.
        this.target = null;

        target.nestedScrollView = null;
        target.feedOwner = null;
        target.avatar = null;
        target.feedCategory = null;
        target.occurredAt = null;
        target.favorites = null;
        target.feedTitle = null;
        target.description = null;
        target.btnShare = null;
        target.btnAddToList = null;
        target.overflowOptions = null;
        target.mShareCountTextView = null;
        target.mFavCountTextView = null;
        target.mViewsCountTextView = null;
        target.mListCountTextView = null;
        target.mGalleryContainer = null;
        target.mStatsLayout = null;
        target.mFeedMetaLayout = null;
        target.ivUserExperience = null;
        target.llYourRating = null;
        target.tvUserRating = null;
        target.tvSource = null;
        target.mProgressDialog = null;
        target.toolbar = null;
        target.llBottomLayout = null;

        // Removing the listeners stops these views from keeping references that call back into the
        // fragment.
        feedOwnerView.setOnClickListener(null);
        feedOwnerView = null;
        avatarView.setOnClickListener(null);
        avatarView = null;
    }
}
