/*
 * Connects AssetSummaryFragment's ten annotated view fields to views in the inflated layout and
 * clears them on unbind. It implements Unbinder directly, so there is no parent binding to call on
 * either path.
 */
package com.syvovan.android.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;

public class AssetSummaryFragment_ViewBinding implements Unbinder {
    private AssetSummaryFragment target;

    /**
     * Each lookup is required: an id missing from the layout, or a view of another type, makes the
     * constructor throw instead of leaving a field null.
     */
    public AssetSummaryFragment_ViewBinding(AssetSummaryFragment target, View source) {
        this.target = target;
        target.mSummaryTxt = Utils.findRequiredViewAsType(source, R.id.txt_summary, "field 'mSummaryTxt'", TextView.class);
        target.tvSynopsisTitle = Utils.findRequiredViewAsType(source, R.id.tv_synopsis_title, "field 'tvSynopsisTitle'", TextView.class);
        target.llSynopsisLayout = Utils.findRequiredViewAsType(source, R.id.ll_synopsis_layout, "field 'llSynopsisLayout'", LinearLayout.class);
        target.llCastLayout = Utils.findRequiredViewAsType(source, R.id.ll_cast_layout, "field 'llCastLayout'", LinearLayout.class);
        target.rvCastList = Utils.findRequiredViewAsType(source, R.id.rv_cast_list, "field 'rvCastList'", RecyclerView.class);
        target.llCrewLayout = Utils.findRequiredViewAsType(source, R.id.ll_crew_layout, "field 'llCrewLayout'", LinearLayout.class);
        target.rvCrewList = Utils.findRequiredViewAsType(source, R.id.rv_crew_list, "field 'rvCrewList'", RecyclerView.class);
        target.rlComingSoon = Utils.findRequiredViewAsType(source, R.id.rl_coming_soon_layout, "field 'rlComingSoon'", RelativeLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.sv_scroll_view, "field 'scrollView'", NestedScrollView.class);
        target.tvSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tvSource'", TextView.class);
    }

    @Override
    public void unbind() {
        AssetSummaryFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mSummaryTxt = null;
        target.tvSynopsisTitle = null;
        target.llSynopsisLayout = null;
        target.llCastLayout = null;
        target.rvCastList = null;
        target.llCrewLayout = null;
        target.rvCrewList = null;
        target.rlComingSoon = null;
        target.scrollView = null;
        target.tvSource = null;
    }
}
