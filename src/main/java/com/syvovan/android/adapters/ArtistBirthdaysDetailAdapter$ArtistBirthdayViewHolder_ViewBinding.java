/*
 * Connects the detail birthday row's view fields to the views inside one inflated row, and later
 * releases them under ButterKnife's Unbinder contract. The constructor looks up each field by
 * resource id in the row view. unbind clears the same fields and may run only once per binding.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public class ArtistBirthdaysDetailAdapter$ArtistBirthdayViewHolder_ViewBinding implements Unbinder {
  private ArtistBirthdaysDetailAdapter.ArtistBirthdayViewHolder target;

  public ArtistBirthdaysDetailAdapter$ArtistBirthdayViewHolder_ViewBinding(
      ArtistBirthdaysDetailAdapter.ArtistBirthdayViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing from the layout or the
    // view has another type, so layout edits must keep these ids and types.
    target.ivArtistImage = Utils.findRequiredViewAsType(source, R.id.iv_artist_image, "field 'ivArtistImage'", SyvovanImageView.class);
    target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.tv_artist_name, "field 'tvArtistName'", TextView.class);
    target.tvArtistDesignation = Utils.findRequiredViewAsType(source, R.id.tv_artist_designation, "field 'tvArtistDesignation'", TextView.class);
    target.tvArtistAge = Utils.findRequiredViewAsType(source, R.id.tv_artist_age, "field 'tvArtistAge'", TextView.class);
    target.tvBirthdate = Utils.findRequiredViewAsType(source, R.id.tv_artist_birthdate, "field 'tvBirthdate'", TextView.class);
    // The divider is fetched as a plain View, so no type check applies to it.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    ArtistBirthdaysDetailAdapter.ArtistBirthdayViewHolder target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivArtistImage = null;
    target.tvArtistName = null;
    target.tvArtistDesignation = null;
    target.tvArtistAge = null;
    target.tvBirthdate = null;
    target.divider = null;
  }
}
