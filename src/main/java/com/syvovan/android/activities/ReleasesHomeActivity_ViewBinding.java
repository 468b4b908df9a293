/*
 * Binds the tab layout and view pager of ReleasesHomeActivity on top of the
 * StatsBottomSheetActivity binding, and clears them on unbind.
 */
package com.syvovan.android.activities;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.syvovan.android.R;

public class ReleasesHomeActivity_ViewBinding extends StatsBottomSheetActivity_ViewBinding {
  private ReleasesHomeActivity target;

  public ReleasesHomeActivity_ViewBinding(ReleasesHomeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    // Each lookup throws if the view is missing or of the wrong type.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ReleasesHomeActivity target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;

    // This class's fields are cleared first, then the superclass binding's unbind runs.
    super.unbind();
  }
}
