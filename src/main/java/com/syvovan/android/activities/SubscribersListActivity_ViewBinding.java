/*
 * Attaches SubscribersListActivity's three annotated views. The constructor lets the parent
 * binding attach its own views first, then looks each one up by id and required type in source,
 * and fails with the quoted field name if a view is absent or of another type. unbind clears these
 * fields, then the parent's, and throws IllegalStateException if called a second time.
 */
package com.syvovan.android.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.CustomRecyclerView;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;

public class SubscribersListActivity_ViewBinding extends StatsBottomSheetActivity_ViewBinding {
    private SubscribersListActivity target;

    public SubscribersListActivity_ViewBinding(SubscribersListActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_artist_list, "field 'mRecyclerView'", CustomRecyclerView.class);
        target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_list, "field 'pullToRefreshLayout'", SyvovanSwipeRefreshLayout.class);
        target.mNoItemsFoundLabel = Utils.findRequiredViewAsType(source, R.id.tv_no_artists, "field 'mNoItemsFoundLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        SubscribersListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any repeated call hits the check above.
        this.target = null;

        target.mRecyclerView = null;
        target.pullToRefreshLayout = null;
        target.mNoItemsFoundLabel = null;

        super.unbind();
    }
}
