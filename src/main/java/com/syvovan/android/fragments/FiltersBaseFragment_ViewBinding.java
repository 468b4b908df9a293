/*
 * Fills FiltersBaseFragment's five view fields from a root view by id, and clears them again on
 * unbind. Only the recycler view is required; the other four are left null when their id is not in
 * the layout.
 */
package com.syvovan.android.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.CustomRecyclerView;

public class FiltersBaseFragment_ViewBinding implements Unbinder {
    private FiltersBaseFragment target;

    public FiltersBaseFragment_ViewBinding(FiltersBaseFragment target, View source) {
        this.target = target;

        target.tvFilters = Utils.findOptionalViewAsType(source, R.id.tv_filter, "field 'tvFilters'", TextView.class);
        target.tvSort = Utils.findOptionalViewAsType(source, R.id.tv_sort, "field 'tvSort'", TextView.class);
        target.btFAB = Utils.findOptionalViewAsType(source, R.id.bt_fab, "field 'btFAB'", Button.class);
        target.rlFilterSortLayout = Utils.findOptionalViewAsType(source, R.id.filter_sort_layout, "field 'rlFilterSortLayout'", ViewGroup.class);
        // findRequiredViewAsType throws when the id is missing or the view has another type, so a
        // layout without recycler_view cannot be bound.
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecycleView'", CustomRecyclerView.class);
    }

    @Override
    public void unbind() {
        FiltersBaseFragment target = this.target;
        // A second unbind call throws, since target is set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvFilters = null;
        target.tvSort = null;
        target.btFAB = null;
        target.rlFilterSortLayout = null;
        target.mRecycleView = null;
    }
}
