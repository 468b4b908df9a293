/*
 * Fills and clears DebuggingActivity's single RecyclerView field. The constructor requires that
 * view to exist with the right type. unbind throws on a second call, otherwise it nulls the field
 * and then delegates to the base binding.
 */
package com.syvovan.android.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.syvovan.android.BaseActivity_ViewBinding;
import com.syvovan.android.R;

public class DebuggingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DebuggingActivity target;

  public DebuggingActivity_ViewBinding(DebuggingActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DebuggingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
