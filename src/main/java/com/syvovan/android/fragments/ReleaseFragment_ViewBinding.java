/*
 * Connects ReleaseFragment's view fields to the inflated layout, sends touches on the screen
 * overlay to the fragment's onTouch, and undoes both in unbind. The FiltersBaseFragment binding
 * runs first in the constructor and last in unbind.
 */
package com.syvovan.android.fragments;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public class ReleaseFragment_ViewBinding extends FiltersBaseFragment_ViewBinding {
    private ReleaseFragment target;

    private View screenOverlayView;

    @SuppressLint("ClickableViewAccessibility")
    public ReleaseFragment_ViewBinding(final ReleaseFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Required lookups throw when the view is missing or of another type, so these views must
        // exist in every layout the fragment inflates.
        target.mPullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mPullRefreshLayout'", SyvovanSwipeRefreshLayout.class);
        target.mNoResultsFoundImg = Utils.findRequiredViewAsType(source, R.id.no_results_found, "field 'mNoResultsFoundImg'", ImageView.class);
        target.mNoResultsFoundText = Utils.findRequiredViewAsType(source, R.id.no_results_found_text, "field 'mNoResultsFoundText'", TextView.class);
        target.ll_no_results = Utils.findRequiredViewAsType(source, R.id.ll_no_results, "field 'll_no_results'", RelativeLayout.class);
        // The country views are optional and stay null when the layout lacks them; llCountryFilter
        // uses a plain lookup with the same outcome.
        target.countryFilter = Utils.findOptionalViewAsType(source, R.id.tv_country_filter, "field 'countryFilter'", TextView.class);
        target.ivCountryFlag = Utils.findOptionalViewAsType(source, R.id.iv_country_flag, "field 'ivCountryFlag'", SyvovanImageView.class);
        target.llCountryFilter = source.findViewById(R.id.ll_country_filter);
        view = Utils.findRequiredView(source, R.id.screen_overlay, "method 'onTouch'");
        screenOverlayView = view;

        // The overlay returns the fragment's result, so a false return lets the touch pass on.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onTouch(v, event);
            }
        });
    }

    @Override
    public void unbind() {
        ReleaseFragment target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPullRefreshLayout = null;
        target.mNoResultsFoundImg = null;
        target.mNoResultsFoundText = null;
        target.ll_no_results = null;
        target.countryFilter = null;
        target.ivCountryFlag = null;
        target.llCountryFilter = null;

        // The listener is removed so the overlay no longer references the fragment.
        screenOverlayView.setOnTouchListener(null);
        screenOverlayView = null;

        super.unbind();
    }
}
