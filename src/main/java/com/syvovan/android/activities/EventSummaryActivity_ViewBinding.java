/*
 * Binds EventSummaryActivity's views after the parent binding has run. Each required view is found
 * by id in source and assigned to the activity's field. The share and subscribe check boxes send
 * check changes to onCheckChange, and the three count labels send debounced clicks to their
 * handlers. The views that carry listeners are kept, so unbind can detach them, clear the fields
 * and then call the parent unbind. A second unbind throws IllegalStateException.
 */
package com.syvovan.android.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.syvovan.android.R;

public class EventSummaryActivity_ViewBinding extends AssetSummaryActivity_ViewBinding {
    /**
     * Holds the activity until unbind runs; null marks the bindings as already cleared.
     */
    private EventSummaryActivity target6;

    /**
     * The views that received listeners are kept here so unbind can remove those listeners.
     */
    private View shareView;
    private View subscribeView;
    private View followView;
    private View likesView;
    private View sharesView;

    public EventSummaryActivity_ViewBinding(EventSummaryActivity target, View source) {
        super(target, source);
        target6 = target;
        // A required lookup throws, naming the given field, when the id is missing or the view has
        // the wrong type.
        target.mMovieTitleTxt = Utils.findRequiredViewAsType(source, R.id.label_movie_title, "field 'mMovieTitleTxt'", TextView.class);
        target.mPrimaryMeta = Utils.findRequiredViewAsType(source, R.id.label_meta_primary_details, "field 'mPrimaryMeta'", TextView.class);
        // The view is fetched untyped first, so the same object can be cast into the field and
        // also given a listener.
        View checkedShareView = Utils.findRequiredView(source, R.id.btn_share, "field 'mShareBtn' and method 'onCheckChange'");
        target.mShareBtn = Utils.castView(checkedShareView, R.id.btn_share, "field 'mShareBtn'", CheckBox.class);
        shareView = checkedShareView;
        ((CompoundButton) checkedShareView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onCheckChange(button, checked);
            }
        });
        View checkedSubscribeView = Utils.findRequiredView(source, R.id.btn_subscribe, "field 'mSubscribeBtn' and method 'onCheckChange'");
        target.mSubscribeBtn = Utils.castView(checkedSubscribeView, R.id.btn_subscribe, "field 'mSubscribeBtn'", CheckBox.class);
        subscribeView = checkedSubscribeView;
        ((CompoundButton) checkedSubscribeView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onCheckChange(button, checked);
            }
        });
        target.mFavouriteBtn = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'mFavouriteBtn'", LottieAnimationView.class);
        View viewFollow = Utils.findRequiredView(source, R.id.follow_count, "field 'followCount' and method 'onFollowCountClickListener'");
        target.followCount = Utils.castView(viewFollow, R.id.follow_count, "field 'followCount'", TextView.class);
        followView = viewFollow;
        // The debouncing listener collapses rapid repeated taps into one handler call.
        viewFollow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onFollowCountClickListener();
            }
        });
        View viewLikesCount = Utils.findRequiredView(source, R.id.likes_count, "field 'likesCount' and method 'onLikeCountClickListener'");
        target.likesCount = Utils.castView(viewLikesCount, R.id.likes_count, "field 'likesCount'", TextView.class);
        likesView = viewLikesCount;
        viewLikesCount.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onLikeCountClickListener();
            }
        });
        View viewShareCount = Utils.findRequiredView(source, R.id.shares_count, "field 'sharesCount' and method 'onShareCountClickListener'");
        target.sharesCount = Utils.castView(viewShareCount, R.id.shares_count, "field 'sharesCount'", TextView.class);
        sharesView = viewShareCount;
        viewShareCount.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onShareCountClickListener();
            }
        });

        target.mUserSynopsis = Utils.findRequiredViewAsType(source, R.id.user_synopsis, "field 'mUserSynopsis'", TextView.class);
    }

    @Override
    public void unbind() {
        // Unbinding twice is reported as an error rather than ignored.
        EventSummaryActivity target = target6;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        target6 = null;
        {
            target.mMovieTitleTxt = null;
            target.mPrimaryMeta = null;
            target.mShareBtn = null;
            target.mSubscribeBtn = null;
            target.mFavouriteBtn = null;
            target.followCount = null;
            target.likesCount = null;
            target.sharesCount = null;
            target.mUserSynopsis = null;
        }
        ((CompoundButton) shareView).setOnCheckedChangeListener(null);
        shareView = null;
        ((CompoundButton) subscribeView).setOnCheckedChangeListener(null);
        subscribeView = null;

        // Detaching the listeners stops these views from calling back into the released activity.
        followView.setOnClickListener(null);
        followView = null;
        likesView.setOnClickListener(null);
        likesView = null;
        sharesView.setOnClickListener(null);
        sharesView = null;
        // The parent's bindings are cleared last, after this class's own fields and listeners.
        super.unbind();

    }
}
