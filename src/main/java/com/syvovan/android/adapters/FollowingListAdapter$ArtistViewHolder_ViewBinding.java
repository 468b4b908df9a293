/*
 * Connects an ArtistViewHolder to the views in its row layout. The constructor looks up each
 * required view by id in source, casts it to the field's type and stores it on the holder, and
 * unbind sets the same fields back to null. The holder stays in target between the two calls, so a
 * binding can be unbound only once.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public class FollowingListAdapter$ArtistViewHolder_ViewBinding implements Unbinder {
  private FollowingListAdapter.ArtistViewHolder target;

  public FollowingListAdapter$ArtistViewHolder_ViewBinding(
      FollowingListAdapter.ArtistViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, and it quotes
    // the field name in that error, so the layout must hold all eight ids.
    target.ivSubscriberImage = Utils.findRequiredViewAsType(source, R.id.iv_subscriber_image, "field 'ivSubscriberImage'", SyvovanImageView.class);
    target.tvSubscriberName = Utils.findRequiredViewAsType(source, R.id.tv_subscriber_name, "field 'tvSubscriberName'", TextView.class);
    target.tvArtistCredentials = Utils.findRequiredViewAsType(source, R.id.tv_credentials, "field 'tvArtistCredentials'", TextView.class);
    target.tvMemberSince = Utils.findRequiredViewAsType(source, R.id.tv_member_since, "field 'tvMemberSince'", TextView.class);
    target.tvReviewsCount = Utils.findRequiredViewAsType(source, R.id.tv_reviews_count, "field 'tvReviewsCount'", TextView.class);
    target.tvFollowerCount = Utils.findRequiredViewAsType(source, R.id.tv_followers_count, "field 'tvFollowerCount'", TextView.class);
    target.following = Utils.findRequiredViewAsType(source, R.id.btn_subscribe, "field 'following'", CheckBox.class);
    target.llStatsLayout = Utils.findRequiredViewAsType(source, R.id.ll_stats_layout, "field 'llStatsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FollowingListAdapter.ArtistViewHolder target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSubscriberImage = null;
    target.tvSubscriberName = null;
    target.tvArtistCredentials = null;
    target.tvMemberSince = null;
    target.tvReviewsCount = null;
    target.tvFollowerCount = null;
    target.following = null;
    target.llStatsLayout = null;
  }
}
