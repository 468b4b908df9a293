/*
 * Binds the fragment's three views by id, on top of the bindings made by the FiltersBaseFragment
 * binding, and clears them again on unbind.
 */
package com.syvovan.android.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.SyvovanProgressDialog;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;

public class SubscribersCategoryListFragment_ViewBinding extends FiltersBaseFragment_ViewBinding {
  private SubscribersCategoryListFragment target;

  public SubscribersCategoryListFragment_ViewBinding(SubscribersCategoryListFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.tvNoArtists = Utils.findRequiredViewAsType(source, R.id.tv_no_subscribers, "field 'tvNoArtists'", TextView.class);
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_subscriber, "field 'pullRefreshLayout'", SyvovanSwipeRefreshLayout.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", SyvovanProgressDialog.class);
  }

  @Override
  public void unbind() {
    SubscribersCategoryListFragment target = this.target;
    // A second unbind throws, because target is nulled on the first; this class clears its own
    // fields before the superclass clears its bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNoArtists = null;
    target.pullRefreshLayout = null;
    target.progressLayout = null;

    super.unbind();
  }
}
