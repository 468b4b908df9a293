/*
 * Draws a drawable divider under each attached child of a RecyclerView, spanning the padded width
 * and as tall as the drawable's intrinsic height. Since getItemOffsets is not overridden, no space
 * is reserved for the divider.
 */
package com.syvovan.android.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int startPosition;

    public ListDividerDecoration(Context context, int dividerId) {
        divider = ContextCompat.getDrawable(context, dividerId);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = startPosition; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // For example, a child ending at 200 px with an 8 px bottom margin and a 1 px drawable
            // gets a divider from 208 to 209.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
