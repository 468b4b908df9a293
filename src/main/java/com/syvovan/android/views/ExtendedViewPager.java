/*
 * Feeds every touch event the pager inspects for interception to a gesture detector. The detector
 * turns a long upward fling into onAccept and a confirmed single tap into onDismiss. Paging itself
 * is left to ViewPager, except that a TouchImageView child gets the first claim on horizontal
 * drags.
 */
package com.syvovan.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.syvovan.android.ImageClickListener;

/**
 * Pager that reports vertical flings and single taps to an ImageClickListener while keeping
 * normal horizontal paging.
 */
public class ExtendedViewPager extends ViewPager {
    private GestureDetector gestureDetector;
    private ImageClickListener imageClickListener;


    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run once super() returns and before this line, so gestureListener is
        // already set when the detector is built.
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            super.onFling(e1, e2, velocityX, velocityY);
            try {
                // Only a fast upward vertical fling triggers the listener
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Both limits are raw pixels and pixels per second. Dragging from y=500 to y=350
                // at -800 px/s gives diffY=-150 and fires onAccept. The same drag downward
                // (diffY=+150) passes here but is dropped by the sign test below.
                if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                    if (!(diffY > 0) && imageClickListener != null) {
                        imageClickListener.onAccept();
                    }
                }
            } catch (Exception e) {

            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            // Runs only after the detector has ruled out a double tap, so a double tap never
            // dismisses.
            super.onSingleTapConfirmed(motionEvent);
            if (imageClickListener != null) {
                imageClickListener.onDismiss();
            }
            return false;
        }
    };

    @Override
    protected boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        if (view instanceof TouchImageView) {
            // Let a zoomed image pan before the pager takes over the scroll
            return ((TouchImageView) view).canScrollImageHorizontally(-dx);
        } else {
            return super.canScroll(view, checkV, dx, x, y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The detector only observes, and its result is ignored, so interception stays with
        // ViewPager.
        gestureDetector.onTouchEvent(e);
        return super.onInterceptTouchEvent(e);
    }

    public ImageClickListener getImageClickListener() {
        return imageClickListener;
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }
}
