/*
 * Binds the category row's icon, name and count views to the holder by id when constructed, and
 * sets them back to null on unbind. Because unbind clears the stored target first, calling it
 * twice throws rather than touching the holder again.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;

public class CategoryOptionsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CategoryOptionsListAdapter.ViewHolder target;

  public CategoryOptionsListAdapter$ViewHolder_ViewBinding(
      CategoryOptionsListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has another type.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.name, "field 'tvName'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'tvCount'", TextView.class);
  }

  @Override
  public void unbind() {
    CategoryOptionsListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvCount = null;
  }
}
