/*
 * Draws the normal drawer arrow and, while showBadge is set, a red circle near the top-right
 * corner with white bold text centered in it. Every position and size is a fraction of the bounds
 * or the intrinsic height, so the badge scales with the icon.
 */
package com.syvovan.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

public class CountBadgeView extends DrawerArrowDrawable {
    private Paint badgePaint = new Paint();
    private Paint textPaint;
    private String text;
    private boolean showBadge;

    public CountBadgeView(Context context) {
        super(context);
        badgePaint.setColor(Color.RED);
        badgePaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getIntrinsicHeight() * 0.12f);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        if (!showBadge) {
            return;
        }
        Rect b = getBounds();
        // The center sits at 104% of the width and 14% of the height, with a radius of 12% of the
        // width. For 48x48 bounds that gives (49.92, 6.72) with radius 5.76, slightly past the
        // right edge.
        float x = b.width()* 1.04f;
        float y = b.height() * 0.14f;
        c.drawCircle(x, y, b.width() * 0.12f, badgePaint);
        if (text != null && text.length() != 0) {
            // Center text
            Rect textBounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // Align.CENTER centers the text on x. Adding half the measured text height (integer
            // division) moves the baseline down so the glyphs sit roughly centered on y.
            c.drawText(text, x, y + textBounds.height() / 2, textPaint);
        }
    }
}
