/*
 * Bottom sheet behaviour that declines every touch. Both handlers return false, so the user cannot
 * drag the sheet and its state changes only from code.
 */
package com.syvovan.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SyvovanRatingBottomSheetBehaviour<V extends View> extends BottomSheetBehavior<V> {

    public SyvovanRatingBottomSheetBehaviour() {
        super();
    }

    public SyvovanRatingBottomSheetBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Not intercepting also leaves touches to the sheet's own children.
        return false;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return false;
    }
}
