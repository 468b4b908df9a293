/*
 * Binds SyvovanFeedsSectionActivity's tab layout, view pager and app bar fields, and routes
 * touches on the screen overlay to the activity's onTouch, after the parent binding runs. unbind
 * clears those fields, detaches the touch listener and then unbinds the parent, and it may run
 * only once.
 */
package com.syvovan.android.activities;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.syvovan.android.R;

public class SyvovanFeedsSectionActivity_ViewBinding extends StatsBottomSheetActivity_ViewBinding {
  private SyvovanFeedsSectionActivity target;

  /**
   * Kept only so unbind can remove the touch listener, because the activity has no field for the
   * overlay.
   */
  private View screenOverlayView;

  @SuppressLint("ClickableViewAccessibility")
  public SyvovanFeedsSectionActivity_ViewBinding(final SyvovanFeedsSectionActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.id_appbar, "field 'appBarLayout'", AppBarLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.screen_overlay, "method 'onTouch'");
    screenOverlayView = view;
    // The activity's return value is passed through unchanged. Since onTouch returns false,
    // overlay touches are never consumed here.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v,event);
      }
    });
  }

  @Override
  public void unbind() {
    SyvovanFeedsSectionActivity target = this.target;
    // A repeat unbind finds target already null and throws instead of clearing twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.appBarLayout = null;

    screenOverlayView.setOnTouchListener(null);
    screenOverlayView = null;

    // The parent is unbound last, mirroring the constructor, which binds the parent first.
    super.unbind();
  }
}
