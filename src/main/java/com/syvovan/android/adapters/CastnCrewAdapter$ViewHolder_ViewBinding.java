/*
 * Fills the cast-and-crew holder's image, name and role fields from views looked up by id in the
 * row, and nulls them again in unbind. The stored target doubles as a flag: once unbind clears it,
 * any further unbind call throws IllegalStateException.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public class CastnCrewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CastnCrewAdapter.ViewHolder target;

  public CastnCrewAdapter$ViewHolder_ViewBinding(CastnCrewAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not the expected type.
    target.ivArtistImage = Utils.findRequiredViewAsType(source, R.id.iv_artist_image, "field 'ivArtistImage'", SyvovanImageView.class);
    target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.tv_artist_name, "field 'tvArtistName'", TextView.class);
    target.tvArtistRole = Utils.findRequiredViewAsType(source, R.id.tv_artist_role, "field 'tvArtistRole'", TextView.class);
  }

  @Override
  public void unbind() {
    CastnCrewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivArtistImage = null;
    target.tvArtistName = null;
    target.tvArtistRole = null;
  }
}
