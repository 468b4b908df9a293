package com.syvovan.android.views;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image whose zoom (the image matrix, set by Loupe) decides whether it can still pan sideways, so
 * that ExtendedViewPager pages only once a zoomed image reaches its edge.
 */
public class TouchImageView extends AppCompatImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A negative direction asks whether hidden content lies to the left, a positive one to the right.
     */
    public boolean canScrollImageHorizontally(int direction) {
        if (getDrawable() == null) {
            return false;
        }
        RectF bounds = new RectF(getDrawable().getBounds());
        getImageMatrix().mapRect(bounds);
        return direction < 0 ? bounds.left < -0.5f : bounds.right > getWidth() + 0.5f;
    }
}
