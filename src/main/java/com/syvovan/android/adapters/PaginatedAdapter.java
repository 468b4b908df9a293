/*
 * Base for RecyclerView adapters that load data in pages and mark the end of the list with a
 * loading row. The loading row is a null element in the subclass's list, and its index is kept in
 * loadingPosition. getItemViewType reports 0 for it and 1 for real data, and subclasses map these
 * types to their view holders.
 */
package com.syvovan.android.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class PaginatedAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected boolean loading;
    /**
     * -1 means no loading row is present.
     */
    protected int loadingPosition = -1;

    protected abstract List<T> getItems();

    public void clear() {
        List<T> list = getItems();
        if (list != null) {
            list.clear();
        }
        loading = false;
        loadingPosition = -1;
    }

    public void startLoading() {
        loading = true;
    }

    public void setItems(List<T> item) {

    }

    public void removeLoadingItem() {
        if (loadingPosition == -1)
            return;
        // loadingPosition is an int, so this removes by index, not by value.
        getItems().remove(loadingPosition);
        loadingPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Appends one null placeholder, first removing any existing one so at most one is present.
     * With 10 items and none loading, null goes to index 10 and loadingPosition becomes 10. A null
     * or empty list gets no placeholder.
     */
    public void addLoadingItem() {
        List<T> list = getItems();
        if (list == null || list.isEmpty()) {
            return;
        }
        if (loadingPosition != -1)
            list.remove(loadingPosition);
        list.add(null);
        loadingPosition = list.size() - 1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return getItems().get(position) != null ? 1 : 0;
    }
}
