/*
 * Fills and clears DataUsageActivity's two option labels and connects its two setting rows to
 * their click handlers. The constructor looks up each required view in source, and the click
 * handlers go through DebouncingOnClickListener to filter out rapid repeat taps. unbind nulls the
 * label fields and removes both listeners, then delegates to the base binding.
 */
package com.syvovan.android.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovan.android.BaseActivity_ViewBinding;
import com.syvovan.android.R;

public class DataUsageActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DataUsageActivity target;

  /**
   * These row views are kept only so unbind can remove their click listeners.
   */
  private View autoPlayView;

  private View imageQualityView;

  public DataUsageActivity_ViewBinding(DataUsageActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The labels are required views of a fixed type. A missing id or a different type throws with
    // the quoted field name.
    target.tvAutoPlayOption = Utils.findRequiredViewAsType(source, R.id.tv_auto_play_option, "field 'tvAutoPlayOption'", TextView.class);
    target.tvImageQualityOption = Utils.findRequiredViewAsType(source, R.id.tv_image_quality_option, "field 'tvImageQualityOption'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_auto_play, "method 'onAutoPlayClick'");
    autoPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAutoPlayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_image_quality, "method 'onImageQualityClick'");
    imageQualityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageQualityClick();
      }
    });
  }

  @Override
  public void unbind() {
    DataUsageActivity target = this.target;
    // The target is nulled first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAutoPlayOption = null;
    target.tvImageQualityOption = null;

    // Removing the listeners stops the rows from calling into the activity after unbind.
    autoPlayView.setOnClickListener(null);
    autoPlayView = null;
    imageQualityView.setOnClickListener(null);
    imageQualityView = null;

    super.unbind();
  }
}
