package com.syvovan.android.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base for the feed list. A null entry appended at the end is the load-more row, shown while a
 * further page loads; a null at position 0 is left to the subclass (the stories row).
 */
public abstract class StoryPaginatedAdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected int loadingPosition = -1;

    public abstract List getItems();

    public abstract void setItems(List items);

    @SuppressWarnings("unchecked")
    public void showLoadMore() {
        List items = getItems();
        if (items == null || items.isEmpty() || loadingPosition != -1) {
            return;
        }
        items.add(null);
        loadingPosition = items.size() - 1;
        notifyItemInserted(loadingPosition);
    }

    public void hideLoadMore() {
        List items = getItems();
        if (loadingPosition == -1 || items == null || loadingPosition >= items.size()) {
            loadingPosition = -1;
            return;
        }
        items.remove(loadingPosition);
        notifyItemRemoved(loadingPosition);
        loadingPosition = -1;
    }
}
