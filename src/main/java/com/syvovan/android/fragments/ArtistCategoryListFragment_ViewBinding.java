/*
 * Binds the three views that ArtistCategoryListFragment declares itself, after the superclass
 * binding has filled the inherited fields, and clears them again on unbind.
 */
package com.syvovan.android.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.SyvovanProgressDialog;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;

public class ArtistCategoryListFragment_ViewBinding extends FiltersBaseFragment_ViewBinding {
    private ArtistCategoryListFragment target;

    /**
     * findRequiredViewAsType throws when the id is missing from the layout or the view has a
     * different type, instead of leaving a field null.
     */
    public ArtistCategoryListFragment_ViewBinding(ArtistCategoryListFragment target, View source) {
        super(target, source);
        this.target = target;
        target.mNoItemFoundLabel = Utils.findRequiredViewAsType(source, R.id.tv_no_artists, "field 'mNoItemFoundLabel'", TextView.class);
        target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_artists, "field 'pullRefreshLayout'", SyvovanSwipeRefreshLayout.class);
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", SyvovanProgressDialog.class);
    }

    @Override
    public void unbind() {
        ArtistCategoryListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mNoItemFoundLabel = null;
        target.pullRefreshLayout = null;
        target.progressLayout = null;
        super.unbind();
    }
}
