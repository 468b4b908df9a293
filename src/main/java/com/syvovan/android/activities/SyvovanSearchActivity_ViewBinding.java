/*
 * Routes touches on the screen_overlay view to SyvovanSearchActivity.onTouch and removes that
 * listener on unbind, on top of the bindings inherited from StatsBottomSheetActivity_ViewBinding.
 */
package com.syvovan.android.activities;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import butterknife.internal.Utils;

import com.syvovan.android.R;

public class SyvovanSearchActivity_ViewBinding extends StatsBottomSheetActivity_ViewBinding {
  private SyvovanSearchActivity target;

  /**
   * Kept so unbind can detach the listener from the same view.
   */
  private View screenOverlayView;

  @SuppressLint("ClickableViewAccessibility")
  public SyvovanSearchActivity_ViewBinding(final SyvovanSearchActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.screen_overlay, "method 'onTouch'");
    screenOverlayView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        // The activity's return value decides whether the touch is consumed.
        return target.onTouch(touchedView, event);
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching the listener drops the overlay's reference to the activity.
    screenOverlayView.setOnTouchListener(null);
    screenOverlayView = null;

    super.unbind();
  }
}
