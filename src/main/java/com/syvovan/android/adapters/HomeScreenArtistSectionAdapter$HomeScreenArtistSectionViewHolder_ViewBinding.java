/*
 * Attaches a HomeScreenArtistSectionViewHolder to its row layout. It looks up the name text, the
 * artist image and the delete icon by id and stores them on the holder. unbind later releases all
 * three and drops the holder reference.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public class HomeScreenArtistSectionAdapter$HomeScreenArtistSectionViewHolder_ViewBinding implements Unbinder {
  private HomeScreenArtistSectionAdapter.HomeScreenArtistSectionViewHolder target;

  public HomeScreenArtistSectionAdapter$HomeScreenArtistSectionViewHolder_ViewBinding(
      HomeScreenArtistSectionAdapter.HomeScreenArtistSectionViewHolder target, View source) {
    this.target = target;

    // Each lookup fails if its id is missing or the view has a different type, so the layout must
    // contain all three ids.
    target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.tv_artist_name, "field 'tvArtistName'", TextView.class);
    target.ivArtistImage = Utils.findRequiredViewAsType(source, R.id.iv_artist_image, "field 'ivArtistImage'", SyvovanImageView.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeScreenArtistSectionAdapter.HomeScreenArtistSectionViewHolder target = this.target;
    // Stops a second unbind, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvArtistName = null;
    target.ivArtistImage = null;
    target.iv_delete = null;
  }
}
