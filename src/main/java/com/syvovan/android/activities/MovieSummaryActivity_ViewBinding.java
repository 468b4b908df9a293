/*
 * Binds the movie summary screen's views and click handlers onto a MovieSummaryActivity, after the
 * parent binding has handled the shared summary views. The constructor looks up each view in the
 * inflated layout, stores it in the activity's fields, and attaches listeners that forward
 * checkbox changes and clicks to the activity's handler methods. Views that carry a listener are
 * also kept here, so that unbind can detach those listeners. unbind reverses all of this and may
 * run only once per instance.
 */
package com.syvovan.android.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.syvovan.android.R;

public class MovieSummaryActivity_ViewBinding extends AssetSummaryActivity_ViewBinding {
  /**
   * The activity being bound. It is set to null in unbind, which is what lets a second unbind call
   * be detected.
   */
  private MovieSummaryActivity movieActivity;

  /**
   * Each of the View fields below holds a view that received a listener, so unbind can clear that
   * listener even when the activity has no field for the view.
   */
  private View subscribeBtnView;

  private View watchBtnView;

  private View followCountView;

  private View likesCountView;

  private View listsCountView;

  private View sharesCountView;

  private View socialPhraseView;

  private View userRatingLayoutView;

  private View overallRatingLayoutView;

  private View shareBtnView;

  /**
   * The findRequired calls throw if the layout lacks an id. The quoted description becomes part of
   * that error message, so a missing view fails at bind time rather than later as a null field.
   */
  public MovieSummaryActivity_ViewBinding(final MovieSummaryActivity activity, View source) {
    super(activity, source);
    movieActivity = activity;
    activity.mMovieTitleTxt = Utils.findRequiredViewAsType(source, R.id.label_movie_title, "field 'mMovieTitleTxt'",
        TextView.class);
    activity.mPrimaryMeta = Utils.findRequiredViewAsType(source, R.id.label_meta_primary_details, "field 'mPrimaryMeta'",
        TextView.class);
    View view;
    // One lookup serves two purposes: castView gives the typed field, and the raw view is kept for
    // the listener.
    view = Utils.findRequiredView(source, R.id.btn_subscribe, "field 'mSubscribeBtn' and method 'onCheckChange'");
    activity.mSubscribeBtn = Utils.castView(view, R.id.btn_subscribe, "field 'mSubscribeBtn'", CheckBox.class);
    subscribeBtnView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.onCheckChange(button,isChecked);
      }
    });
    activity.mFavouriteBtn = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'mFavouriteBtn'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.btn_watch, "field 'mWatchBtn' and method 'onCheckChange'");
    activity.mWatchBtn = Utils.castView(view, R.id.btn_watch, "field 'mWatchBtn'", CheckBox.class);
    watchBtnView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.onCheckChange(button,isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_count, "field 'followCount' and method 'onFollowCountClickListener'");
    activity.followCount = Utils.castView(view, R.id.follow_count, "field 'followCount'", TextView.class);
    followCountView = view;
    // DebouncingOnClickListener swallows repeat clicks that arrive in quick succession, so a
    // double tap opens a screen only once. The follow, likes, lists and shares counters each map
    // to their own handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onFollowCountClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.likes_count, "field 'likesCount' and method 'onLikeCountClickListener'");
    activity.likesCount = Utils.castView(view, R.id.likes_count, "field 'likesCount'", TextView.class);
    likesCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onLikeCountClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.lists_count, "field 'listsCount' and method 'onListsCountClickListener'");
    activity.listsCount = Utils.castView(view, R.id.lists_count, "field 'listsCount'", TextView.class);
    listsCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onListsCountClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.shares_count, "field 'sharesCount' and method 'onShareCountClickListener'");
    activity.sharesCount = Utils.castView(view, R.id.shares_count, "field 'sharesCount'", TextView.class);
    sharesCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onShareCountClickListener();
      }
    });
    activity.mUserSynopsis = Utils.findRequiredViewAsType(source, R.id.user_synopsis, "field 'mUserSynopsis'", TextView.class);
    view = Utils.findRequiredView(source, R.id.social_phrase, "field 'mSocialPhrase' and method 'onSocialPhraseClicked'");
    activity.mSocialPhrase = Utils.castView(view, R.id.social_phrase, "field 'mSocialPhrase'", TextView.class);
    socialPhraseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onSocialPhraseClicked();
      }
    });
    activity.mNoReviewsSocialPhrase = Utils.findRequiredViewAsType(source, R.id.social_phrase_no_reviews, "field 'mNoReviewsSocialPhrase'", TextView.class);
    // The rating row is both a field and a click target, and its handler receives the tapped view.
    view = Utils.findRequiredView(source, R.id.layout_user_rating, "field 'mUserRatingLayout' and method 'showRatingBottomSheet'");
    activity.mUserRatingLayout = Utils.castView(view, R.id.layout_user_rating, "field 'mUserRatingLayout'", LinearLayout.class);
    userRatingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.showRatingBottomSheet(v);
      }
    });
    activity.mUserRatingIcon = Utils.findRequiredViewAsType(source, R.id.icon_user_rating, "field 'mUserRatingIcon'", ImageView.class);
    activity.mUserRatingLabel = Utils.findRequiredViewAsType(source, R.id.label_user_rating, "field 'mUserRatingLabel'", TextView.class);
    activity.mRateNowLabel = Utils.findRequiredViewAsType(source, R.id.label_rate_now, "field 'mRateNowLabel'", TextView.class);
    activity.tvOverallRating = Utils.findRequiredViewAsType(source, R.id.tv_overall_rating, "field 'tvOverallRating'", TextView.class);
    activity.tvOverallRatingsCount = Utils.findRequiredViewAsType(source, R.id.tv_overall_ratings_count, "field 'tvOverallRatingsCount'", TextView.class);
    activity.ivOverallRatingEmoji = Utils.findRequiredViewAsType(source, R.id.iv_overall_rating_emoji, "field 'ivOverallRatingEmoji'", ImageView.class);
    // The overall rating layout and the share button have no field on the activity. They are
    // looked up only to attach click handlers, and their references live solely in this binding.
    view = Utils.findRequiredView(source, R.id.layout_overall_rating, "method 'onOverAllRatingClick'");
    overallRatingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onOverAllRatingClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onShare'");
    shareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onShare(v);
      }
    });
  }

  /**
   * The order is: check for a repeat call, clear the activity fields, detach the listeners, then
   * let the parent clear the shared bindings.
   */
  @Override
  public void unbind() {
    MovieSummaryActivity activity = movieActivity;
    // A second unbind finds movieActivity already null and fails fast instead of touching views
    // that were already cleared.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    movieActivity = null;
    activity.mMovieTitleTxt = null;
    activity.mPrimaryMeta = null;
    activity.mSubscribeBtn = null;
    activity.mFavouriteBtn = null;
    activity.mWatchBtn = null;
    activity.followCount = null;
    activity.likesCount = null;
    activity.listsCount = null;
    activity.sharesCount = null;
    activity.mUserSynopsis = null;
    activity.mSocialPhrase = null;
    activity.mNoReviewsSocialPhrase = null;
    activity.mUserRatingLayout = null;
    activity.mUserRatingIcon = null;
    activity.mUserRatingLabel = null;
    activity.mRateNowLabel = null;
    activity.tvOverallRating = null;
    activity.tvOverallRatingsCount = null;
    activity.ivOverallRatingEmoji = null;

    ((CompoundButton) subscribeBtnView).setOnCheckedChangeListener(null);
    subscribeBtnView = null;
    ((CompoundButton) watchBtnView).setOnCheckedChangeListener(null);
    watchBtnView = null;
    followCountView.setOnClickListener(null);
    followCountView = null;
    likesCountView.setOnClickListener(null);
    likesCountView = null;
    listsCountView.setOnClickListener(null);
    listsCountView = null;
    sharesCountView.setOnClickListener(null);
    sharesCountView = null;
    socialPhraseView.setOnClickListener(null);
    socialPhraseView = null;
    userRatingLayoutView.setOnClickListener(null);
    userRatingLayoutView = null;
    overallRatingLayoutView.setOnClickListener(null);
    overallRatingLayoutView = null;
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;

    // The parent is unbound last, after every subclass field is cleared, which mirrors the
    // constructor calling super first.
    super.unbind();
  }
}
