/*
 * Binds GalleryFragment's four extra view fields after the base binding has filled the shared
 * ones, and clears them on unbind. All four are required, so a layout lacking the progress view,
 * the empty view or the filter bar fails to bind here, even though the base treats the bar as
 * optional.
 */
package com.syvovan.android.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.SyvovanProgressDialog;

public class GalleryFragment_ViewBinding extends FiltersBaseFragment_ViewBinding {
    private GalleryFragment target;

    public GalleryFragment_ViewBinding(GalleryFragment target, View source) {
        // Base fields bind first; recycler_view and filter_sort_layout are then looked up again
        // for this class's own fields.
        super(target, source);

        this.target = target;

        target.rvGalleryList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'rvGalleryList'", RecyclerView.class);
        target.llNoResults = Utils.findRequiredViewAsType(source, R.id.ll_no_results, "field 'llNoResults'", LinearLayout.class);
        target.rlHeaderLayout = Utils.findRequiredViewAsType(source, R.id.filter_sort_layout, "field 'rlHeaderLayout'", RelativeLayout.class);
        target.mProgressDialog = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'mProgressDialog'", SyvovanProgressDialog.class);
    }

    @Override
    public void unbind() {
        GalleryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvGalleryList = null;
        target.llNoResults = null;
        target.rlHeaderLayout = null;
        target.mProgressDialog = null;

        // Own fields are cleared first, then the base call clears the inherited ones and its own
        // target.
        super.unbind();
    }
}
