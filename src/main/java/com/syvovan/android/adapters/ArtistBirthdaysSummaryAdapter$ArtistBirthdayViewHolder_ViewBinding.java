/*
 * Connects the summary birthday row's image, name, age and content-layout fields to views inside
 * one inflated row, and releases them under ButterKnife's Unbinder contract. The constructor
 * resolves each field by resource id, and unbind nulls the same fields once.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public class ArtistBirthdaysSummaryAdapter$ArtistBirthdayViewHolder_ViewBinding implements Unbinder {
  private ArtistBirthdaysSummaryAdapter.ArtistBirthdayViewHolder target;

  public ArtistBirthdaysSummaryAdapter$ArtistBirthdayViewHolder_ViewBinding(
      ArtistBirthdaysSummaryAdapter.ArtistBirthdayViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent or the view has an
    // unexpected type.
    target.ivArtistImage = Utils.findRequiredViewAsType(source, R.id.iv_artist_image, "field 'ivArtistImage'", SyvovanImageView.class);
    target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.tv_artist_name, "field 'tvArtistName'", TextView.class);
    target.tvArtistAge = Utils.findRequiredViewAsType(source, R.id.tv_artist_age, "field 'tvArtistAge'", TextView.class);
    target.llContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'llContentLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ArtistBirthdaysSummaryAdapter.ArtistBirthdayViewHolder target = this.target;
    // Calling unbind again throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivArtistImage = null;
    target.tvArtistName = null;
    target.tvArtistAge = null;
    target.llContentLayout = null;
  }
}
