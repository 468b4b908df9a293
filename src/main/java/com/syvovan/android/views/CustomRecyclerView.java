package com.syvovan.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the empty view in place of the list when the adapter's getItemCount() is 0, and the list otherwise.
 * The observer does nothing until both an adapter and an empty view are set.
 */
public class CustomRecyclerView extends RecyclerView {
    private View emptyView;
    // Shows the empty view instead of the list while the adapter has no items
    private AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter<?> adapter = getAdapter();
            if (adapter != null && emptyView != null) {
                if (adapter.getItemCount() == 0) {
                    setVisibility(GONE);
                    emptyView.setVisibility(VISIBLE);
                } else {
                    setVisibility(VISIBLE);
                    emptyView.setVisibility(GONE);
                }
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };
    private Adapter<?> observedAdapter;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.observedAdapter != null) {
            this.observedAdapter.unregisterAdapterDataObserver(this.emptyObserver);
        }
        super.setAdapter(adapter);
        this.observedAdapter = adapter;

        if (adapter != null) {
            adapter.registerAdapterDataObserver(this.emptyObserver);
        }

        // Runs the check directly so visibility is right at once. It does nothing if the adapter
        // or the empty view is null.
        this.emptyObserver.onChanged();
    }

    /**
     * Set this before setAdapter so the first check can use it.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }
}
