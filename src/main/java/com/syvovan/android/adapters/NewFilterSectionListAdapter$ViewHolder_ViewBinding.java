/*
 * Binds the flow layout, the vertical layout and the section-title view of one filter-section row.
 * unbind clears all three, and a second call throws.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nex3z.flowlayout.FlowLayout;
import com.syvovan.android.R;

public class NewFilterSectionListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewFilterSectionListAdapter.ViewHolder target;

  public NewFilterSectionListAdapter$ViewHolder_ViewBinding(NewFilterSectionListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Both option containers are bound. NewFilterSectionListAdapter shows one and hides the other,
    // depending on the section's format name.
    target.flSection = Utils.findRequiredViewAsType(source, R.id.fl_section, "field 'flSection'", FlowLayout.class);
    target.llVerticalSection = Utils.findRequiredViewAsType(source, R.id.ll_vertical_section, "field 'llVerticalSection'", LinearLayout.class);
    target.tvFilterSectionName = Utils.findRequiredViewAsType(source, R.id.tv_filter_section_name, "field 'tvFilterSectionName'", TextView.class);
  }

  @Override
  public void unbind() {
    NewFilterSectionListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flSection = null;
    target.llVerticalSection = null;
    target.tvFilterSectionName = null;
  }
}
