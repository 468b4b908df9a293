/*
 * Connects the filter sheet's six view fields to the inflated layout and routes reset and apply
 * taps to onResetClick and onDoneClick. It keeps the two button views so unbind can detach their
 * listeners. The sheet obtains it through ButterKnife.bind and unbinds in onDestroy.
 */
package com.syvovan.android.views;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovan.android.R;

public class SyvovanFiltersBottomSheet_ViewBinding implements Unbinder {
  private SyvovanFiltersBottomSheet target;

  private View viewBtReset;

  private View viewBtApply;

  public SyvovanFiltersBottomSheet_ViewBinding(SyvovanFiltersBottomSheet target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is of a different type, so a layout
    // lacking any of these ids fails at bind time.
    target.rvFilterList = Utils.findRequiredViewAsType(source, R.id.rv_filter_list, "field 'rvFilterList'", RecyclerView.class);
    target.tvFilterTitle = Utils.findRequiredViewAsType(source, R.id.tv_filter_title, "field 'tvFilterTitle'", TextView.class);
    target.tvNoFilter = Utils.findRequiredViewAsType(source, R.id.tv_no_filter, "field 'tvNoFilter'", TextView.class);
    target.llButtonsLayout = Utils.findRequiredViewAsType(source, R.id.ll_buttons, "field 'llButtonsLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_reset, "field 'btReset' and method 'onResetClick'");
    target.btReset = Utils.castView(view, R.id.bt_reset, "field 'btReset'", Button.class);
    viewBtReset = view;
    // The debouncing listener ignores rapid repeat taps, so a quick double tap reaches
    // onResetClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResetClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_apply, "field 'btApply' and method 'onDoneClick'");
    target.btApply = Utils.castView(view, R.id.bt_apply, "field 'btApply'", Button.class);
    viewBtApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SyvovanFiltersBottomSheet target = this.target;
    // Unbinding twice throws; the sheet avoids this by nulling its unbinder after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFilterList = null;
    target.tvFilterTitle = null;
    target.tvNoFilter = null;
    target.llButtonsLayout = null;
    target.btReset = null;
    target.btApply = null;

    // Clearing the listeners drops the references they hold to the sheet.
    viewBtReset.setOnClickListener(null);
    viewBtReset = null;
    viewBtApply.setOnClickListener(null);
    viewBtApply = null;
  }
}
