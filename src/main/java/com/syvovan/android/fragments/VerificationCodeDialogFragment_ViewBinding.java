/*
 * Binds the verification dialog's five views by id and routes clicks on the resend view to
 * resendVerificationCode through a debouncing listener. The resend view is kept in tvTimerView so
 * that unbind can remove that listener after nulling the fragment's fields. A second unbind throws
 * IllegalStateException, because target is cleared on the first.
 */
package com.syvovan.android.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.SyvovanProgressDialog;

public class VerificationCodeDialogFragment_ViewBinding implements Unbinder {
  private VerificationCodeDialogFragment target;

  private View tvTimerView;

  public VerificationCodeDialogFragment_ViewBinding(
      final VerificationCodeDialogFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method, so the error text names both;
    // castView then checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.action_resend_otp, "field 'tvTimer' and method 'resendVerificationCode'");
    target.tvTimer = Utils.castView(view, R.id.action_resend_otp, "field 'tvTimer'", TextView.class);
    tvTimerView = view;
    // DebouncingOnClickListener ignores clicks that follow one another too quickly, so a double
    // tap asks for only one resend.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resendVerificationCode();
      }
    });
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    target.tvVerify = Utils.findRequiredViewAsType(source, R.id.tv_verify, "field 'tvVerify'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mProgressDialog = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'mProgressDialog'", SyvovanProgressDialog.class);
  }

  @Override
  public void unbind() {
    VerificationCodeDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTimer = null;
    target.tvSkip = null;
    target.tvVerify = null;
    target.tvTitle = null;
    target.mProgressDialog = null;

    // The click listener holds the fragment, so it is removed along with the view reference to
    // drop that link.
    tvTimerView.setOnClickListener(null);
    tvTimerView = null;
  }
}
