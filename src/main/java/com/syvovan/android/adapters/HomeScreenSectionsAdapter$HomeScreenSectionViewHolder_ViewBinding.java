/*
 * Copies the five views of one home-screen section row into the view holder's fields by resource
 * id, and clears them again on unbind. Each lookup is required and typed, so a missing id or a
 * view of the wrong class fails at bind time with a message naming the field.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;

// ButterKnife finds this binding through the view holder's binary class name
public class HomeScreenSectionsAdapter$HomeScreenSectionViewHolder_ViewBinding implements Unbinder {
    /**
     * Set until unbind runs; null afterwards marks the binding as already cleared.
     */
    private HomeScreenSectionsAdapter.HomeScreenSectionViewHolder target;

    public HomeScreenSectionsAdapter$HomeScreenSectionViewHolder_ViewBinding(HomeScreenSectionsAdapter.HomeScreenSectionViewHolder target, View source) {
        this.target = target;

        target.tvSectionTitle = Utils.findRequiredViewAsType(source, R.id.tv_section_title, "field 'tvSectionTitle'", TextView.class);
        target.tvViewMore = Utils.findRequiredViewAsType(source, R.id.tv_view_more, "field 'tvViewMore'", TextView.class);
        target.rvSectionContentList = Utils.findRequiredViewAsType(source, R.id.rv_section_content_list, "field 'rvSectionContentList'", RecyclerView.class);
        target.tvNoItems = Utils.findRequiredViewAsType(source, R.id.tv_no_items, "field 'tvNoItems'", TextView.class);
        target.ivOrganize = Utils.findRequiredViewAsType(source, R.id.iv_organize, "field 'ivOrganize'", ImageView.class);
    }

    @Override
    public void unbind() {
        HomeScreenSectionsAdapter.HomeScreenSectionViewHolder target = this.target;
        // A second unbind call fails loudly instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are nulled, so the view holder stays
        // reachable only through the local variable for the rest of this call.
        this.target = null;

        target.tvSectionTitle = null;
        target.tvViewMore = null;
        target.rvSectionContentList = null;
        target.tvNoItems = null;
        target.ivOrganize = null;
    }
}
