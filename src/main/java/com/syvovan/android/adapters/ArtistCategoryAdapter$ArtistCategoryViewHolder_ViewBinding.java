/*
 * Connects the category row's load-more link, link text, title, empty message and inner artist
 * list to views inside one inflated row, under ButterKnife's Unbinder contract. The constructor
 * resolves each field by resource id, and unbind clears them and may run only once.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;

public class ArtistCategoryAdapter$ArtistCategoryViewHolder_ViewBinding implements Unbinder {
  private ArtistCategoryAdapter.ArtistCategoryViewHolder target;

  public ArtistCategoryAdapter$ArtistCategoryViewHolder_ViewBinding(
      ArtistCategoryAdapter.ArtistCategoryViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is missing or the view type
    // differs, so the layout must keep all five ids.
    target.llLoadMoreLayout = Utils.findRequiredViewAsType(source, R.id.load_more_layout, "field 'llLoadMoreLayout'", LinearLayout.class);
    target.tvMoreLoad = Utils.findRequiredViewAsType(source, R.id.tv_load_more, "field 'tvMoreLoad'", TextView.class);
    target.tvCategoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_category_title, "field 'tvCategoryTitle'", TextView.class);
    target.tvNoArtistsAvailable = Utils.findRequiredViewAsType(source, R.id.tv_no_artists, "field 'tvNoArtistsAvailable'", TextView.class);
    target.rvArtistList = Utils.findRequiredViewAsType(source, R.id.rv_artist_list, "field 'rvArtistList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ArtistCategoryAdapter.ArtistCategoryViewHolder target = this.target;
    // A repeated unbind throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llLoadMoreLayout = null;
    target.tvMoreLoad = null;
    target.tvCategoryTitle = null;
    target.tvNoArtistsAvailable = null;
    target.rvArtistList = null;
  }
}
