/*
 * Binds an ArtistSummaryActivity to its inflated layout. The constructor first runs the parent
 * binding. It then finds each required view by id in source and stores it in the activity's
 * fields. It also attaches listeners that forward clicks and check changes to the activity's
 * handler methods. Every view given a listener is also kept in a field here, so unbind can detach
 * exactly those listeners, clear the activity's fields and then hand off to the parent.
 */
package com.syvovan.android.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.syvovan.android.R;
import com.syvovan.android.views.ExtendedViewPager;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public class ArtistSummaryActivity_ViewBinding extends StatsBottomSheetActivity_ViewBinding {
  /**
   * Stays set until unbind. Null marks the binding as already cleared, so a second unbind call
   * throws.
   */
  private ArtistSummaryActivity target;

  /**
   * Each view that received a listener, kept so unbind can remove it. The share button has no
   * field on the activity, so these fields are the only record of all listened views.
   */
  private View followCountView;
  private View followingCountView;
  private View likesCountView;
  private View sharesCountView;
  private View listsCountView;
  private View followingButtonView;
  private View shareButtonView;

  /**
   * Butter Knife's required lookups throw IllegalStateException when an id is absent from source,
   * so the layout must contain every id used below. The quoted description string only feeds that
   * error message.
   */
  public ArtistSummaryActivity_ViewBinding(ArtistSummaryActivity target, View source) {
    // The parent binds first, so inherited fields are in place before this class binds its own.
    super(target, source);

    this.target = target;

    // Reused holder for each view that needs both a typed field and a listener.
    View view;
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.mToolBarTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'mToolBarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ExtendedViewPager.class);
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_summary, "field 'pullRefreshLayout'", SyvovanSwipeRefreshLayout.class);
    target.mArtistTitle = Utils.findRequiredViewAsType(source, R.id.artist_title, "field 'mArtistTitle'", TextView.class);
    target.mLikeBtn = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'mLikeBtn'", LottieAnimationView.class);
    target.flLikeContainer = Utils.findRequiredViewAsType(source, R.id.fl_like_container, "field 'flLikeContainer'", LinearLayout.class);
    // Looked up as a plain View so the same instance can be cast into the field, remembered for
    // unbind and given a listener. castView throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.follow_count, "field 'followCount' and method 'onFollowCountClickListener'");
    target.followCount = Utils.castView(view, R.id.follow_count, "field 'followCount'", TextView.class);
    followCountView = view;
    // The debouncing listener drops further clicks until the main thread has handled the current
    // one, so a fast double tap does not run onFollowCountClickListener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFollowCountClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.following_count, "field 'followingCount' and method 'onFollowingCountClickListener'");
    target.followingCount = Utils.castView(view, R.id.following_count, "field 'followingCount'", TextView.class);
    followingCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFollowingCountClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.likes_count, "field 'likesCount' and method 'onLikeCountClickListener'");
    target.likesCount = Utils.castView(view, R.id.likes_count, "field 'likesCount'", TextView.class);
    likesCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeCountClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.shares_count, "field 'sharesCount' and method 'onShareCountClickListener'");
    target.sharesCount = Utils.castView(view, R.id.shares_count, "field 'sharesCount'", TextView.class);
    sharesCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareCountClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.lists_count, "field 'listsCount' and method 'onListsCountClickListener'");
    target.listsCount = Utils.castView(view, R.id.lists_count, "field 'listsCount'", TextView.class);
    listsCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onListsCountClickListener();
      }
    });
    // The following button reacts to check-state changes rather than clicks, so this listener is
    // not debounced. It also fires when the check state is changed from code, and onCheckChange
    // receives the new state.
    view = Utils.findRequiredView(source, R.id.btn_following, "field 'mFollowingBtn' and method 'onCheckChange'");
    target.mFollowingBtn = Utils.castView(view, R.id.btn_following, "field 'mFollowingBtn'", CheckBox.class);
    // Kept as a View. The CompoundButton cast below holds because castView has already confirmed a
    // CheckBox, which extends CompoundButton.
    followingButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckChange(button, isChecked);
      }
    });
    target.mArtistBirthDeathDate = Utils.findRequiredViewAsType(source, R.id.artist_birth_death_date, "field 'mArtistBirthDeathDate'", TextView.class);
    target.mArtistDesignation = Utils.findRequiredViewAsType(source, R.id.artist_designation, "field 'mArtistDesignation'", TextView.class);
    target.mLabelBio = Utils.findRequiredViewAsType(source, R.id.label_bio, "field 'mLabelBio'", TextView.class);
    target.mUserSynopsis = Utils.findRequiredViewAsType(source, R.id.user_synopsis, "field 'mUserSynopsis'", TextView.class);
    target.mContentSource = Utils.findRequiredViewAsType(source, R.id.source, "field 'mContentSource'", TextView.class);
    target.ivArtistImage = Utils.findRequiredViewAsType(source, R.id.iv_artist_image, "field 'ivArtistImage'", SyvovanImageView.class);
    // Bound without a type check, so any View class is accepted for toolBarDivider.
    target.toolBarDivider = Utils.findRequiredView(source, R.id.toolbar_divider, "field 'toolBarDivider'");
    target.errorImage = Utils.findRequiredViewAsType(source, R.id.error_image, "field 'errorImage'", ImageView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", CoordinatorLayout.class);
    target.progressDialogView = Utils.findRequiredViewAsType(source, R.id.progress_dialog, "field 'progressDialogView'", LottieAnimationView.class);
    target.mGalleryWrapper = Utils.findRequiredViewAsType(source, R.id.gallery_view_holder, "field 'mGalleryWrapper'", FrameLayout.class);
    // The share button only has a handler and no activity field, so shareButtonView is the sole
    // reference used to detach its listener later.
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onShare'");
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShare();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is nulled, so the rest of the method can still reach the
    // activity.
    ArtistSummaryActivity target = this.target;
    // Guards against unbinding twice. The second call finds target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field this class set on the activity, so the activity no longer holds
    // views after unbinding. Inherited fields are left for the parent's unbind.
    target.appBarLayout = null;
    target.collapsingToolbar = null;
    target.mToolBarTitle = null;
    target.toolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.pullRefreshLayout = null;
    target.mArtistTitle = null;
    target.mLikeBtn = null;
    target.flLikeContainer = null;
    target.followCount = null;
    target.followingCount = null;
    target.likesCount = null;
    target.sharesCount = null;
    target.listsCount = null;
    target.mFollowingBtn = null;
    target.mArtistBirthDeathDate = null;
    target.mArtistDesignation = null;
    target.mLabelBio = null;
    target.mUserSynopsis = null;
    target.mContentSource = null;
    target.ivArtistImage = null;
    target.toolBarDivider = null;
    target.errorImage = null;
    target.contentLayout = null;
    target.progressDialogView = null;
    target.mGalleryWrapper = null;

    // Each anonymous listener captures target, so a view still holding its listener would keep the
    // activity reachable. Each listener is removed before its reference is dropped.
    followCountView.setOnClickListener(null);
    followCountView = null;
    followingCountView.setOnClickListener(null);
    followingCountView = null;
    likesCountView.setOnClickListener(null);
    likesCountView = null;
    sharesCountView.setOnClickListener(null);
    sharesCountView = null;
    listsCountView.setOnClickListener(null);
    listsCountView = null;
    ((CompoundButton) followingButtonView).setOnCheckedChangeListener(null);
    followingButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;

    // Parent cleanup runs last, the reverse of the constructor, where the parent bound first.
    super.unbind();
  }
}
