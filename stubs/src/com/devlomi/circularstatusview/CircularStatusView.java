/*
 * Draws a ring of equal arcs with a fixed 3dp stroke and 4-degree gaps, each grey until given a
 * colour.
 */
package com.devlomi.circularstatusview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

/**
 * Stand-in for the CircularStatusView library (not served): a ring split into equal portions,
 * each drawn in its own colour. Only the members the app calls.
 */
public class CircularStatusView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseIntArray colors = new SparseIntArray();
    private final RectF bounds = new RectF();
    private int portionsCount = 1;

    public CircularStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setPortionsCount(int count) {
        portionsCount = Math.max(1, count);
        invalidate();
    }

    public void setPortionColorForIndex(int index, int color) {
        colors.put(index, color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float sweep = 360f / portionsCount;
        float gap = portionsCount > 1 ? 4f : 0f;
        for (int i = 0; i < portionsCount; i++) {
            paint.setColor(colors.get(i, 0xFF888888));
            canvas.drawArc(bounds, -90 + i * sweep + gap / 2, sweep - gap, false, paint);
        }
    }
}
