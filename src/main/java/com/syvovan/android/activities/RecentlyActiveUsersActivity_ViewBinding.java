/*
 * Binds the recycler view, the empty-state text and the pull-to-refresh layout of
 * RecentlyActiveUsersActivity into its fields, and nulls them on unbind.
 */
package com.syvovan.android.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syvovan.android.BaseActivity_ViewBinding;
import com.syvovan.android.R;
import com.syvovan.android.views.CustomRecyclerView;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;

public class RecentlyActiveUsersActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RecentlyActiveUsersActivity target;

  public RecentlyActiveUsersActivity_ViewBinding(RecentlyActiveUsersActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mNoItemsAvailable = Utils.findRequiredViewAsType(source, R.id.no_items_available, "field 'mNoItemsAvailable'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", CustomRecyclerView.class);
    // Each lookup throws if the view is missing or of another type, so the layout must contain all
    // three ids.
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_subscriber, "field 'pullToRefreshLayout'", SyvovanSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RecentlyActiveUsersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    this.target = null;

    target.mNoItemsAvailable = null;
    target.mRecyclerView = null;
    // Once these are null, the activity's null checks on mRecyclerView and pullToRefreshLayout let
    // it skip network replies that arrive later.
    target.pullToRefreshLayout = null;

    super.unbind();
  }
}
