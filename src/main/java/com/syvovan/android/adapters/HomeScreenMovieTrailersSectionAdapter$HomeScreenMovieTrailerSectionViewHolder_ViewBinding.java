/*
 * Wires a trailer row holder's five view fields to views in the row layout, looked up by id, and
 * clears them again when unbind is called.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public class HomeScreenMovieTrailersSectionAdapter$HomeScreenMovieTrailerSectionViewHolder_ViewBinding implements Unbinder {
  private HomeScreenMovieTrailersSectionAdapter.HomeScreenMovieTrailerSectionViewHolder target;

  public HomeScreenMovieTrailersSectionAdapter$HomeScreenMovieTrailerSectionViewHolder_ViewBinding(
      HomeScreenMovieTrailersSectionAdapter.HomeScreenMovieTrailerSectionViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an error naming the field if its id is missing from the row or the view
    // has another type, so the layout must contain all five.
    target.tvMovieName = Utils.findRequiredViewAsType(source, R.id.tv_movie_name, "field 'tvMovieName'", TextView.class);
    target.tvViews = Utils.findRequiredViewAsType(source, R.id.tv_views, "field 'tvViews'", TextView.class);
    target.ivMoviePoster = Utils.findRequiredViewAsType(source, R.id.iv_movie_poster, "field 'ivMoviePoster'", SyvovanImageView.class);
    // The field ivPlayVideo is bound to the view with id btn_play_video, so the play control in
    // the layout is what onClick compares against.
    target.ivPlayVideo = Utils.findRequiredViewAsType(source, R.id.btn_play_video, "field 'ivPlayVideo'", ImageView.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Unbind works once: the target is read and nulled before its fields are cleared, so a second
    // call finds null and throws.
    HomeScreenMovieTrailersSectionAdapter.HomeScreenMovieTrailerSectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMovieName = null;
    target.tvViews = null;
    target.ivMoviePoster = null;
    target.ivPlayVideo = null;
    target.iv_delete = null;
  }
}
