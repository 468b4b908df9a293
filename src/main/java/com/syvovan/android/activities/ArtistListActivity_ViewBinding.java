/*
 * Connects ArtistListActivity's list, swipe layout and empty-text fields to the views in the given
 * root, and nulls all three on unbind.
 */
package com.syvovan.android.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syvovan.android.BaseActivity_ViewBinding;
import com.syvovan.android.R;
import com.syvovan.android.views.CustomRecyclerView;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;

public class ArtistListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ArtistListActivity target;

  public ArtistListActivity_ViewBinding(ArtistListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws if the id is absent or the view is of another class; the quoted
    // field name is used in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_artist_list, "field 'mRecyclerView'", CustomRecyclerView.class);
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_list, "field 'pullToRefreshLayout'", SyvovanSwipeRefreshLayout.class);
    target.mNoItemsFoundView = Utils.findRequiredViewAsType(source, R.id.tv_no_artists, "field 'mNoItemsFoundView'", TextView.class);
  }

  @Override
  public void unbind() {
    ArtistListActivity target = this.target;
    // Clearing target first makes a repeated unbind throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.pullToRefreshLayout = null;
    target.mNoItemsFoundView = null;

    super.unbind();
  }
}
