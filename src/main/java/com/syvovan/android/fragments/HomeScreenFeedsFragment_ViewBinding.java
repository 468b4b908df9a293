/*
 * Assigns three HomeScreenFeedsFragment view fields from a root view by id and sets them back to
 * null on unbind. Each lookup is optional, so any view missing from the layout leaves its field
 * null rather than failing.
 */
package com.syvovan.android.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.SyvovanProgressDialog;

public final class HomeScreenFeedsFragment_ViewBinding implements Unbinder {
    private HomeScreenFeedsFragment target;

    public HomeScreenFeedsFragment_ViewBinding(HomeScreenFeedsFragment target, View source) {
        this.target = target;

        target.flFeedFilter = Utils.findOptionalViewAsType(source, R.id.fl_feed_filter, "field 'flFeedFilter'", LinearLayout.class);
        target.progressLayout = Utils.findOptionalViewAsType(source, R.id.progressLayout, "field 'progressLayout'", SyvovanProgressDialog.class);
        target.vpFeeds = Utils.findOptionalViewAsType(source, R.id.vp_feeds, "field 'vpFeeds'", ViewPager.class);
    }

    @Override
    public void unbind() {
        HomeScreenFeedsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind call throw instead of clearing the fields
        // again.
        this.target = null;

        target.flFeedFilter = null;
        target.progressLayout = null;
        target.vpFeeds = null;
    }
}
