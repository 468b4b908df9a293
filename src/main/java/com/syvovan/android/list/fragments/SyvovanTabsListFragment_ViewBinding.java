/*
 * Wires the fragment's view pager and list filter layout from an inflated view, and clears both on
 * unbind. The constructor looks up each required view by id and casts it to the expected type.
 * unbind nulls the same fields so the fragment no longer holds the views.
 */
package com.syvovan.android.list.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;

public class SyvovanTabsListFragment_ViewBinding implements Unbinder {
  private SyvovanTabsListFragment target;

  public SyvovanTabsListFragment_ViewBinding(SyvovanTabsListFragment target, View source) {
    this.target = target;

    target.vpLists = Utils.findRequiredViewAsType(source, R.id.vp_lists, "field 'vpLists'", ViewPager.class);
    target.llListFilter = Utils.findRequiredViewAsType(source, R.id.ll_list_filter, "field 'llListFilter'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SyvovanTabsListFragment target = this.target;
    // Clearing target first makes a second unbind call fail here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpLists = null;
    target.llListFilter = null;
  }
}
