/*
 * ButterKnife view binding for StreamingListFragment: the constructor finds the provider list, the
 * empty-state layout and the two text views in the inflated layout, failing if one is missing or
 * of the wrong type, and unbind sets them back to null.
 */
package com.syvovan.android.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;

public class StreamingListFragment_ViewBinding implements Unbinder {
  private StreamingListFragment target;

  public StreamingListFragment_ViewBinding(StreamingListFragment target, View source) {
    this.target = target;

    target.rvStreamingProviderList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'rvStreamingProviderList'", RecyclerView.class);
    target.rlEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'rlEmptyLayout'", RelativeLayout.class);
    target.tvFeedback = Utils.findRequiredViewAsType(source, R.id.tv_feedback, "field 'tvFeedback'", TextView.class);
    target.tvNoProviders = Utils.findRequiredViewAsType(source, R.id.tv_no_providers, "field 'tvNoProviders'", TextView.class);
  }

  @Override
  public void unbind() {
    StreamingListFragment target = this.target;
    // target is cleared before the fields, so calling unbind twice throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvStreamingProviderList = null;
    target.rlEmptyLayout = null;
    target.tvFeedback = null;
    target.tvNoProviders = null;
  }
}
