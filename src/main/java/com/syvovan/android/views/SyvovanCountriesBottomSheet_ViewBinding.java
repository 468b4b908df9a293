/*
 * Wires the country sheet's three view fields and the done click from an inflated view, and undoes
 * that in unbind. The sheet gets this object back from ButterKnife.bind and calls unbind in
 * onDestroy.
 */
package com.syvovan.android.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovan.android.R;

public class SyvovanCountriesBottomSheet_ViewBinding implements Unbinder {
  private SyvovanCountriesBottomSheet target;

  private View viewIvDone;

  public SyvovanCountriesBottomSheet_ViewBinding(SyvovanCountriesBottomSheet target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw if the id is missing or the view has another type.
    target.rvFiltersList = Utils.findRequiredViewAsType(source, R.id.rv_filter_list, "field 'rvFiltersList'", RecyclerView.class);
    target.tvFilterTitle = Utils.findRequiredViewAsType(source, R.id.tv_filter_title, "field 'tvFilterTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_done, "field 'ivDone' and method 'onDoneClick'");
    target.ivDone = Utils.castView(view, R.id.iv_done, "field 'ivDone'", ImageView.class);
    viewIvDone = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // reaches onDoneClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SyvovanCountriesBottomSheet target = this.target;
    // A second unbind call fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFiltersList = null;
    target.tvFilterTitle = null;
    target.ivDone = null;

    viewIvDone.setOnClickListener(null);
    viewIvDone = null;
  }
}
