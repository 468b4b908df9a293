/*
 * Binds the single quality-name text view of an ImageQualityListAdapter row by id. unbind clears
 * it, and a second unbind call throws.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;

public class ImageQualityListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ImageQualityListAdapter.ViewHolder target;

  public ImageQualityListAdapter$ViewHolder_ViewBinding(ImageQualityListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Fails with an exception naming tvSortName if the row layout has no tv_sort_name text view.
    target.tvSortName = Utils.findRequiredViewAsType(source, R.id.tv_sort_name, "field 'tvSortName'", TextView.class);
  }

  @Override
  public void unbind() {
    ImageQualityListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSortName = null;
  }
}
