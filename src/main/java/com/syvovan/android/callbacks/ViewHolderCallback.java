/*
 * Callback asking the implementer to start dragging a RecyclerView view holder.
 */
package com.syvovan.android.callbacks;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderCallback {
    void onStartDrag(RecyclerView.ViewHolder holder);
}
