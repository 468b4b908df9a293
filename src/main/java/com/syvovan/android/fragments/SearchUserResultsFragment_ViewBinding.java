/*
 * Connects SearchUserResultsFragment's view fields to an inflated layout, looking up each one by
 * id and type in the constructor. unbind nulls the same fields once; a second call throws because
 * target has already been cleared.
 */
package com.syvovan.android.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.SyvovanProgressDialog;

public class SearchUserResultsFragment_ViewBinding implements Unbinder {
  private SearchUserResultsFragment target;

  /**
   * Every lookup is required, so a layout missing any of these ids fails here, while the view is
   * being bound, rather than later.
   */
  public SearchUserResultsFragment_ViewBinding(SearchUserResultsFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_no_results, "field 'mEmptyView'", LinearLayout.class);
    target.mSearchSummary = Utils.findRequiredViewAsType(source, R.id.search_summary, "field 'mSearchSummary'", TextView.class);
    target.mSearchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'mSearchLayout'", LinearLayout.class);
    // The view at progressLayout must be a SyvovanProgressDialog, or the lookup fails.
    target.mProgressDialog = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'mProgressDialog'", SyvovanProgressDialog.class);
  }

  @Override
  public void unbind() {
    SearchUserResultsFragment target = this.target;
    // target is nulled just below, so this check is what makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mSearchSummary = null;
    target.mSearchLayout = null;
    target.mProgressDialog = null;
  }
}
