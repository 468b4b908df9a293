/*
 * Binds a GalleryListAdapter$GalleryItemViewHolder to its layout. The constructor finds the image
 * and play-button views by id in source and assigns them to the holder, and unbind nulls them
 * again and drops the holder reference.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public class GalleryListAdapter$GalleryItemViewHolder_ViewBinding implements Unbinder {
  private GalleryListAdapter$GalleryItemViewHolder target;

  public GalleryListAdapter$GalleryItemViewHolder_ViewBinding(
      GalleryListAdapter$GalleryItemViewHolder target, View source) {
    this.target = target;

    // Each lookup fails if its id is absent or the view is of another type.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SyvovanImageView.class);
    target.ivPlayBtn = Utils.findRequiredViewAsType(source, R.id.btn_play, "field 'ivPlayBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    GalleryListAdapter$GalleryItemViewHolder target = this.target;
    // A second unbind throws, because the first already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.ivPlayBtn = null;
  }
}
