/*
 * Connects the slide fragment's views to its fields and its next button to onNext, and undoes both
 * in unbind. The next button is required, while the animation, title and message views are
 * optional and may stay null. unbind clears every field and the click listener, and a second call
 * throws IllegalStateException.
 */
package com.syvovan.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.syvovan.android.R;

public final class WhatsNewSlideFragment_ViewBinding implements Unbinder {
  private WhatsNewSlideFragment target;

  private View nextView;

  public WhatsNewSlideFragment_ViewBinding(final WhatsNewSlideFragment fragment, View source) {
    target = fragment;

    fragment.lavMic = Utils.findOptionalViewAsType(source, R.id.lav_mic, "field 'lavMic'", LottieAnimationView.class);
    fragment.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_next, "method 'onNext'");
    fragment.ivNext = Utils.castView(view, R.id.iv_next, "field 'ivNext'", ImageView.class);
    // The view is kept so unbind can remove its click listener.
    nextView = view;
    // The debouncing listener forwards a click to onNext and ignores clicks that follow too
    // closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onNext();
      }
    });
    fragment.tvMessage = Utils.findOptionalViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    WhatsNewSlideFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lavMic = null;
    target.tvTitle = null;
    target.ivNext = null;
    target.tvMessage = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
