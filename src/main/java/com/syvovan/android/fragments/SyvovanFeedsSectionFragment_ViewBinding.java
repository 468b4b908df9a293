/*
 * Binds SyvovanFeedsSectionFragment's input. An optional new-feeds view calls onSeeNewFeedsClick
 * through a debouncing listener, and the required screen overlay forwards touches to onTouch.
 * unbind removes both listeners before the base unbind runs.
 */
package com.syvovan.android.fragments;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovan.android.R;

public class SyvovanFeedsSectionFragment_ViewBinding extends SyvovanFeedFragment_ViewBinding {
    private SyvovanFeedsSectionFragment target;

    private View newFeedsView;

    private View screenOverlayView;

    @SuppressLint("ClickableViewAccessibility")
    public SyvovanFeedsSectionFragment_ViewBinding(final SyvovanFeedsSectionFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Plain lookup, so layouts without the new-feeds view skip the click binding and
        // newFeedsView stays null, which unbind checks.
        view = source.findViewById(R.id.tv_new_feeds);
        if (view != null) {
            newFeedsView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onSeeNewFeedsClick();
                }
            });
        }
        // Required lookup: a layout without screen_overlay makes binding throw.
        view = Utils.findRequiredView(source, R.id.screen_overlay,"method 'onTouch'");
        screenOverlayView = view;

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onTouch(v, event);
            }
        });
    }

    @Override
    public void unbind() {
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        if (newFeedsView != null) {
            newFeedsView.setOnClickListener(null);
            newFeedsView = null;
        }
        screenOverlayView.setOnTouchListener(null);
        screenOverlayView = null;

        super.unbind();
    }
}
