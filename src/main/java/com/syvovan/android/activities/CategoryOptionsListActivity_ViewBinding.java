/*
 * Fills and clears the three view fields of CategoryOptionsListActivity. The constructor looks up
 * each id in source and casts it to the field's type. unbind nulls the fields and then hands off
 * to the base binding.
 */
package com.syvovan.android.activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.syvovan.android.BaseActivity_ViewBinding;
import com.syvovan.android.R;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;

public class CategoryOptionsListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CategoryOptionsListActivity target;

  public CategoryOptionsListActivity_ViewBinding(CategoryOptionsListActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has another type. The quoted field
    // name appears in that error.
    target.rvActivityList = Utils.findRequiredViewAsType(source, R.id.activity_list, "field 'rvActivityList'", RecyclerView.class);
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_activities, "field 'pullRefreshLayout'", SyvovanSwipeRefreshLayout.class);
    target.noActivitiesFound = Utils.findRequiredViewAsType(source, R.id.no_results_found, "field 'noActivitiesFound'", TextView.class);
  }

  @Override
  public void unbind() {
    CategoryOptionsListActivity target = this.target;
    // The target is nulled first, so a second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvActivityList = null;
    target.pullRefreshLayout = null;
    target.noActivitiesFound = null;

    super.unbind();
  }
}
