/*
 * Shows home screen categories as a reorderable list. Pressing a row starts a drag through the
 * supplied callback, the drag helper then calls onItemMove and onItemDismiss to change the shared
 * category list in place, and the view holder shades itself while selected.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovan.android.R;
import com.syvovan.android.api.data.feed.Tile;
import com.syvovan.android.callbacks.MoveCallback;
import com.syvovan.android.callbacks.SelectionCallback;
import com.syvovan.android.callbacks.ViewHolderCallback;

import androidx.core.view.MotionEventCompat;

import java.util.Collections;
import java.util.List;

public class CategoryAdapter  extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> implements MoveCallback{
    private List<Tile> categories;
    private ViewHolderCallback dragStartListener;


    public CategoryAdapter(List<Tile> categoryList, ViewHolderCallback dragStartListener) {
        this.categories = categoryList;
        this.dragStartListener = dragStartListener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_home_screen_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        Tile category = categories.get(position);
        holder.categoryName.setText(category.getTitle());
        // The listener is set again on every bind, so a recycled row always starts a drag for its
        // current holder.
        holder.itemView.setOnTouchListener((view, event) -> handleTouch(holder, view, event));
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public void onItemDismiss(int position) {
        // Changes the caller's list directly, so the removal stays visible to whoever passed that
        // list in.
        categories.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two positions rather than moving one item across a range. This matches the
        // order only when the helper reports moves one step at a time.
        Collections.swap(categories, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * A drag starts as soon as a finger goes down anywhere on the row. Returning false leaves the
     * event unconsumed, so other touch handling still gets it.
     */
    private boolean handleTouch(CategoryViewHolder holder, View view, MotionEvent event) {
        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
            dragStartListener.onStartDrag(holder);
        }

        return false;
    }


    class CategoryViewHolder extends RecyclerView.ViewHolder implements SelectionCallback{

        public TextView categoryName;

        public CategoryViewHolder(View view) {
            super(view);
            ImageView handle = view.findViewById(R.id.handle);
            categoryName = view.findViewById(R.id.tv_category_name);
        }

        @Override
        public void onItemSelected() {
            // Light grey marks the row being dragged. onItemClear sets the colour back to 0, which
            // is fully transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }
}
