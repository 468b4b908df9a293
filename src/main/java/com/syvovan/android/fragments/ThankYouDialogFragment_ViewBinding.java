/*
 * Binds the done text of the thank-you dialog by id and nulls it on unbind; a second unbind throws
 * IllegalStateException because target is already cleared.
 */
package com.syvovan.android.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;

public class ThankYouDialogFragment_ViewBinding implements Unbinder {
  private ThankYouDialogFragment target;

  public ThankYouDialogFragment_ViewBinding(ThankYouDialogFragment target, View source) {
    this.target = target;

    target.tvDone = Utils.findRequiredViewAsType(source, R.id.tv_done, "field 'tvDone'", TextView.class);
  }

  @Override
  public void unbind() {
    ThankYouDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDone = null;
  }
}
