/*
 * Binds PrivacyPolicyActivity's WebView field from the inflated view tree and clears it again on
 * unbind.
 */
package com.syvovan.android.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.syvovan.android.BaseActivity_ViewBinding;
import com.syvovan.android.R;

public class PrivacyPolicyActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PrivacyPolicyActivity target;

  public PrivacyPolicyActivity_ViewBinding(PrivacyPolicyActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no privacy_policy_wv view or that view is not a WebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.privacy_policy_wv, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    PrivacyPolicyActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;

    super.unbind();
  }
}
