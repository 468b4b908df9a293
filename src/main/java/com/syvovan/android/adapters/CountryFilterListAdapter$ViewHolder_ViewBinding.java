/*
 * Wires the country row's name text and flag image views into the holder by id at construction,
 * and nulls both on unbind. The first unbind clears the stored target, so a second call fails with
 * IllegalStateException instead of running again.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public class CountryFilterListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CountryFilterListAdapter.ViewHolder target;

  public CountryFilterListAdapter$ViewHolder_ViewBinding(CountryFilterListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view is of another type.
    target.tvSortName = Utils.findRequiredViewAsType(source, R.id.tv_sort_name, "field 'tvSortName'", TextView.class);
    target.ivCountryFlag = Utils.findRequiredViewAsType(source, R.id.iv_country_flag, "field 'ivCountryFlag'", SyvovanImageView.class);
  }

  @Override
  public void unbind() {
    CountryFilterListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSortName = null;
    target.ivCountryFlag = null;
  }
}
