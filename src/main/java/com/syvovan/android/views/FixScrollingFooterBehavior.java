/*
 * Pads the bottom of the scrolling child by the distance the app bar can still collapse, and
 * updates that padding on each dependency change.
 */
package com.syvovan.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FixScrollingFooterBehavior extends AppBarLayout.ScrollingViewBehavior {

    private AppBarLayout appBarLayout;


    public FixScrollingFooterBehavior() {
        super();
    }

    public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The first dependency reported is cached and used for every later offset.
        if (appBarLayout == null) {
            appBarLayout = (AppBarLayout) dependency;
        }
        boolean inView = super.onDependentViewChanged(parent, child, dependency);
        int headerOffset = getHeaderOffset(appBarLayout);
        // Padding and layout are touched only when the value changed, so repeated callbacks with
        // the same offset cause no extra layout pass.
        boolean needsRequestLayout = headerOffset != child.getPaddingBottom();

        if (needsRequestLayout) {
            child.setPadding(child.getPaddingLeft(),
                    child.getPaddingTop(),
                    child.getPaddingRight(),
                    headerOffset);
           child.requestLayout();

        }
        return needsRequestLayout || inView;
    }

    private int getHeaderOffset(AppBarLayout appBarLayout) {
        // Example: a totalScrollRange of 200 with top -50 (bar partly collapsed) gives 150; fully
        // collapsed, top -200 gives 0.
        int headerOffset = appBarLayout.getTotalScrollRange() + appBarLayout.getTop();
        return headerOffset;
    }


}
