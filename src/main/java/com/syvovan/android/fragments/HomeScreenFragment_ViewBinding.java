/*
 * Binds HomeScreenFragment's list, pull-to-refresh and no-results views from a view tree, and
 * clears them again. The constructor uses findRequiredViewAsType, which throws when an id is
 * missing or has another type.
 */
package com.syvovan.android.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;

public class HomeScreenFragment_ViewBinding implements Unbinder {
  private HomeScreenFragment target;

  public HomeScreenFragment_ViewBinding(HomeScreenFragment target, View source) {
    this.target = target;

    target.mPullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'mPullRefreshLayout'", SyvovanSwipeRefreshLayout.class);
    target.rvSectionList = Utils.findRequiredViewAsType(source, R.id.section_list, "field 'rvSectionList'", RecyclerView.class);
    target.noResultsLayout = Utils.findRequiredViewAsType(source, R.id.ll_no_results, "field 'noResultsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeScreenFragment target = this.target;
    // unbind works once. A second call throws, and it does so before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullRefreshLayout = null;
    target.rvSectionList = null;
    target.noResultsLayout = null;
  }
}
