/*
 * Connects an artist row's layout to its holder. The constructor looks up the image, name, age and
 * content views by id in the row's view and assigns them to the holder's fields, and unbind later
 * nulls those fields. The holder reference is kept only between those two calls, so unbind can run
 * once per binding.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public class ArtistSummaryAdapter$ArtistViewHolder_ViewBinding implements Unbinder {
  private ArtistSummaryAdapter.ArtistViewHolder target;

  public ArtistSummaryAdapter$ArtistViewHolder_ViewBinding(ArtistSummaryAdapter.ArtistViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws with the field name in its message if the layout lacks the id or the view
    // has another type.
    target.ivArtistImage = Utils.findRequiredViewAsType(source, R.id.iv_artist_image, "field 'ivArtistImage'", SyvovanImageView.class);
    target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.tv_artist_name, "field 'tvArtistName'", TextView.class);
    target.tvArtistAge = Utils.findRequiredViewAsType(source, R.id.tv_artist_age, "field 'tvArtistAge'", TextView.class);
    target.llContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'llContentLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ArtistSummaryAdapter.ArtistViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivArtistImage = null;
    target.tvArtistName = null;
    target.tvArtistAge = null;
    target.llContentLayout = null;
  }
}
