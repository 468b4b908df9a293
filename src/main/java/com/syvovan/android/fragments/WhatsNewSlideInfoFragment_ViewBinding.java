/*
 * Looks up the info slide's animation, title and message views as optional views, so each field
 * may be null when the layout lacks it. unbind sets them back to null.
 */
package com.syvovan.android.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.syvovan.android.R;

public final class WhatsNewSlideInfoFragment_ViewBinding implements Unbinder {
  private WhatsNewSlideInfoFragment target;

  public WhatsNewSlideInfoFragment_ViewBinding(WhatsNewSlideInfoFragment target, View source) {
    this.target = target;

    target.lavAnim = Utils.findOptionalViewAsType(source, R.id.lav_anim, "field 'lavAnim'", LottieAnimationView.class);
    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvMessage = Utils.findOptionalViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    WhatsNewSlideInfoFragment target = this.target;
    // A second unbind throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lavAnim = null;
    target.tvTitle = null;
    target.tvMessage = null;
  }
}
