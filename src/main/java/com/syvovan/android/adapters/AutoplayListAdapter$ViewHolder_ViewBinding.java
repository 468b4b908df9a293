/*
 * Links the sort row's single text view to its holder field on construction and clears it on
 * unbind. A second unbind throws because the first one nulls the stored holder reference.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;

public class AutoplayListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AutoplayListAdapter.ViewHolder target;

  public AutoplayListAdapter$ViewHolder_ViewBinding(AutoplayListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the layout has no view with this id or that view is not a TextView.
    target.tvSortName = Utils.findRequiredViewAsType(source, R.id.tv_sort_name, "field 'tvSortName'", TextView.class);
  }

  @Override
  public void unbind() {
    AutoplayListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSortName = null;
  }
}
