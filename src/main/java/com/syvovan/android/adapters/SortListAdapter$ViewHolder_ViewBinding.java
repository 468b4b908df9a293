/*
 * Connects and disconnects the tvSortName field of a SortListAdapter$ViewHolder. The constructor
 * looks the TextView up in the source view by tv_sort_name, and unbind drops both the stored
 * holder and that field.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;

public class SortListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SortListAdapter$ViewHolder target;

    public SortListAdapter$ViewHolder_ViewBinding(SortListAdapter$ViewHolder target, View source) {
        this.target = target;
        target.tvSortName = Utils.findRequiredViewAsType(source, R.id.tv_sort_name, "field 'tvSortName'", TextView.class);
    }

    @Override
    public void unbind() {
        SortListAdapter$ViewHolder target = this.target;
        // After the first unbind the target is null, so a second call throws and each binding can
        // be released only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvSortName = null;
    }
}
