/*
 * ButterKnife view binding for SendFeedbackFragment: the constructor finds the description, title
 * and DMCA layout views in the inflated layout, and unbind clears them from the fragment again.
 */
package com.syvovan.android.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;

public class SendFeedbackFragment_ViewBinding implements Unbinder {
  private SendFeedbackFragment target;

  public SendFeedbackFragment_ViewBinding(SendFeedbackFragment target, View source) {
    this.target = target;

    target.mDescriptionEdt = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescriptionEdt'", EditText.class);
    target.mTitleEdt = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleEdt'", EditText.class);
    target.mDmcaLayout = Utils.findRequiredViewAsType(source, R.id.dmca_layout, "field 'mDmcaLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SendFeedbackFragment target = this.target;
    // Clearing target first makes each binding single-use, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescriptionEdt = null;
    target.mTitleEdt = null;
    target.mDmcaLayout = null;
  }
}
