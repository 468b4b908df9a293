/*
 * Binds fadeView from the inflated view after the base binding has run, and on unbind clears
 * fadeView before delegating up. The stored activity reference works as a one-time guard, so a
 * second unbind throws IllegalStateException.
 */
package com.syvovan.android.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.syvovan.android.BaseActivity_ViewBinding;
import com.syvovan.android.R;

public class StatsBottomSheetActivity_ViewBinding extends BaseActivity_ViewBinding {
  private StatsBottomSheetActivity activity;

  public StatsBottomSheetActivity_ViewBinding(StatsBottomSheetActivity activity, View view) {
    super(activity, view);

    this.activity = activity;

    // Throws if the layout has no iv_fade_view or that view is not an ImageView.
    activity.fadeView = Utils.findRequiredViewAsType(view, R.id.iv_fade_view, "field 'fadeView'", ImageView.class);
  }

  @Override
  public void unbind() {
    StatsBottomSheetActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.fadeView = null;

    super.unbind();
  }
}
