/*
 * Fills thirteen view fields of HomeScreenStoriesFeedFragment from a view tree and nulls them
 * again in unbind. Every lookup uses findOptionalViewAsType, so an id absent from the inflated
 * layout leaves its field null instead of failing, and code using these fields must allow for
 * null. A view whose id is present but whose type differs still fails the cast. Unlike the
 * required bindings, no lookup here names a field that must exist.
 */
package com.syvovan.android.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.syvovan.android.R;
import com.syvovan.android.gallery.MediaGalleryGrid;

public final class HomeScreenStoriesFeedFragment_ViewBinding implements Unbinder {
  private HomeScreenStoriesFeedFragment target;

  public HomeScreenStoriesFeedFragment_ViewBinding(HomeScreenStoriesFeedFragment target,
      View source) {
    this.target = target;

    // Each string names the field only for the error message a wrong-typed view would produce.
    target.tvFeedName = Utils.findOptionalViewAsType(source, R.id.tv_feed_name, "field 'tvFeedName'", TextView.class);
    target.tvDescription = Utils.findOptionalViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.galleryViewHolder = Utils.findOptionalViewAsType(source, R.id.gallery_view_holder, "field 'galleryViewHolder'", FrameLayout.class);
    target.switcherLayout = Utils.findOptionalViewAsType(source, R.id.switcher_layout, "field 'switcherLayout'", FrameLayout.class);
    target.mediaGrid = Utils.findOptionalViewAsType(source, R.id.media_grid, "field 'mediaGrid'", MediaGalleryGrid.class);
    target.favouriteCount = Utils.findOptionalViewAsType(source, R.id.fav_count, "field 'favouriteCount'", TextView.class);
    target.listCount = Utils.findOptionalViewAsType(source, R.id.lists_count, "field 'listCount'", TextView.class);
    target.shareCount = Utils.findOptionalViewAsType(source, R.id.share_count, "field 'shareCount'", TextView.class);
    target.share = Utils.findOptionalViewAsType(source, R.id.btn_share, "field 'share'", ImageView.class);
    target.addToList = Utils.findOptionalViewAsType(source, R.id.btn_add_to_list, "field 'addToList'", ImageView.class);
    target.layoutStats = Utils.findOptionalViewAsType(source, R.id.layout_stats, "field 'layoutStats'", RelativeLayout.class);
    target.llRootView = Utils.findOptionalViewAsType(source, R.id.ll_root_view, "field 'llRootView'", RelativeLayout.class);
    // The favourite button is bound as a Lottie animation view, so the fragment can animate it
    // rather than just setting an image.
    target.favourites = Utils.findOptionalViewAsType(source, R.id.btn_favorite, "field 'favourites'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    HomeScreenStoriesFeedFragment target = this.target;
    // Clearing target first makes any later unbind call throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFeedName = null;
    target.tvDescription = null;
    target.galleryViewHolder = null;
    target.switcherLayout = null;
    target.mediaGrid = null;
    target.favouriteCount = null;
    target.listCount = null;
    target.shareCount = null;
    target.share = null;
    target.addToList = null;
    target.layoutStats = null;
    target.llRootView = null;
    target.favourites = null;
  }
}
