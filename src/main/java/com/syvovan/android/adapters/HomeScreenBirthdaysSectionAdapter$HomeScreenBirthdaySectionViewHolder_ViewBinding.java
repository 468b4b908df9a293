/*
 * Wires a birthday row holder's four view fields to the matching views in the row layout, looked
 * up by id, and clears them again when unbind is called.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public class HomeScreenBirthdaysSectionAdapter$HomeScreenBirthdaySectionViewHolder_ViewBinding implements Unbinder {
  private HomeScreenBirthdaysSectionAdapter.HomeScreenBirthdaySectionViewHolder target;

  /**
   * Each lookup throws an error naming the field if the id is missing from the row or the view
   * found has another type, so the holder can only be built on a layout that has all four ids with
   * these view types.
   */
  public HomeScreenBirthdaysSectionAdapter$HomeScreenBirthdaySectionViewHolder_ViewBinding(
      HomeScreenBirthdaysSectionAdapter.HomeScreenBirthdaySectionViewHolder target, View source) {
    this.target = target;

    target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.tv_artist_name, "field 'tvArtistName'", TextView.class);
    target.ivArtistImage = Utils.findRequiredViewAsType(source, R.id.iv_artist_image, "field 'ivArtistImage'", SyvovanImageView.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    target.ivBirthday = Utils.findRequiredViewAsType(source, R.id.iv_birthday, "field 'ivBirthday'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Unbind works once: the target is read and then nulled before its fields are cleared, so a
    // second call finds null and throws.
    HomeScreenBirthdaysSectionAdapter.HomeScreenBirthdaySectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvArtistName = null;
    target.ivArtistImage = null;
    target.iv_delete = null;
    target.ivBirthday = null;
  }
}
