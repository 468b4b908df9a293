/*
 * Connects the artist row's image, name, age, designation, birth date and divider fields to views
 * inside one inflated row, under ButterKnife's Unbinder contract. The constructor resolves each
 * one by resource id, and unbind nulls them once.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public class ArtistListAdapter$ArtistViewHolder_ViewBinding implements Unbinder {
  private ArtistListAdapter.ArtistViewHolder target;

  public ArtistListAdapter$ArtistViewHolder_ViewBinding(
      ArtistListAdapter.ArtistViewHolder target, View source) {
    this.target = target;

    // Each typed lookup fails with an error naming the field if the id is missing or the view is
    // of another type.
    target.ivArtistImage = Utils.findRequiredViewAsType(source, R.id.iv_artist_image, "field 'ivArtistImage'", SyvovanImageView.class);
    target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.tv_artist_name, "field 'tvArtistName'", TextView.class);
    target.tvArtistAge = Utils.findRequiredViewAsType(source, R.id.tv_artist_age, "field 'tvArtistAge'", TextView.class);
    target.tvArtistDesignation = Utils.findRequiredViewAsType(source, R.id.tv_artist_designation, "field 'tvArtistDesignation'", TextView.class);
    target.tvBirthdate = Utils.findRequiredViewAsType(source, R.id.tv_artist_birthdate, "field 'tvBirthdate'", TextView.class);
    // The divider is looked up as a plain View, so only its presence is required.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    ArtistListAdapter.ArtistViewHolder target = this.target;
    // unbind throws on a second call, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivArtistImage = null;
    target.tvArtistName = null;
    target.tvArtistAge = null;
    target.tvArtistDesignation = null;
    target.tvBirthdate = null;
    target.divider = null;
  }
}
