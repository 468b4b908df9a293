/*
 * Passes RecyclerView drag and swipe gestures from ItemTouchHelper to a MoveCallback: a move
 * reports the source and target adapter positions, and a swipe reports the dismissed position.
 * Long-press drag and item-view swipe are both disabled, so gestures begin only when the owner
 * starts them through the helper. View holders that implement SelectionCallback are told when a
 * gesture picks them up and when it ends.
 */
package com.syvovan.android.util;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syvovan.android.callbacks.MoveCallback;
import com.syvovan.android.callbacks.SelectionCallback;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final MoveCallback listener;

    public ItemTouchCallback(MoveCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Dragging begins only when the owner calls ItemTouchHelper.startDrag, for example from a
        // drag handle.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state (drag or swipe) means a holder was just picked up; the end of the
        // gesture is handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof SelectionCallback) {
                ((SelectionCallback) viewHolder).onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Reached only through a horizontal swipe in a non-grid layout, because grids declare no
        // swipe flags.
        this.listener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Restores the alpha that onChildDraw lowered during a swipe, so a reused view is not left
        // faded.
        viewHolder.itemView.setAlpha(1.0f);

        if (viewHolder instanceof SelectionCallback) {
            ((SelectionCallback) viewHolder).onItemClear();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        final int dragFlags;
        final int swipeFlags;
        // Grids allow dragging in all four directions and no swiping. Every other layout gets
        // vertical drag and swipe toward the start or end.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT;
            swipeFlags = 0;
        } else { // assume that it is a linear layout that swipes horizontal
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState,
                            boolean isCurrentlyActive) {

        // A swipe draws its own fade, with alpha falling linearly with distance. For example, a dX
        // of 270 on a view 1080 wide gives 1 - 0.25 = 0.75, and alpha reaches 0 at the full width.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha =
                    1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
                    isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {

        // Rejects a move between holders of different classes, so an item only trades places with
        // a holder of its own class.
        if (!source.getClass().getName().equalsIgnoreCase(target.getClass().getName()))
            return false;

        // The listener receives the positions before and after the move; returning true tells
        // ItemTouchHelper the move took place.
        this.listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }
}
