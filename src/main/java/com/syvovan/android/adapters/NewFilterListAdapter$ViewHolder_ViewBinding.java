/*
 * Binds the nested RecyclerView and the title text view of one NewFilterListAdapter row. unbind
 * clears both, and a second call throws.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;

public class NewFilterListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewFilterListAdapter.ViewHolder target;

  public NewFilterListAdapter$ViewHolder_ViewBinding(NewFilterListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field when the id is missing from
    // item_new_filter or has another view type.
    target.rvFilter = Utils.findRequiredViewAsType(source, R.id.rv_filter, "field 'rvFilter'", RecyclerView.class);
    target.tvFilterName = Utils.findRequiredViewAsType(source, R.id.tv_filter_name, "field 'tvFilterName'", TextView.class);
  }

  @Override
  public void unbind() {
    NewFilterListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFilter = null;
    target.tvFilterName = null;
  }
}
