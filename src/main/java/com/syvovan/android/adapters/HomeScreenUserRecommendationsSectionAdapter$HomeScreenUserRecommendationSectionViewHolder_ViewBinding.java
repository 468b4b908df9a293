/*
 * Copies the view references of one recommended-artist row into its view holder's fields and
 * clears them again. The constructor looks up six views by id in the inflated row and casts each
 * to its field's type. unbind nulls the same six fields and may be called only once per binding.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public class HomeScreenUserRecommendationsSectionAdapter$HomeScreenUserRecommendationSectionViewHolder_ViewBinding implements Unbinder {
  private HomeScreenUserRecommendationsSectionAdapter.HomeScreenUserRecommendationSectionViewHolder target;

  /**
   * Each lookup uses ButterKnife's required-view helper, which fails with an exception naming the
   * field if the id is missing or has another view type. So the row layout must contain every one
   * of these ids.
   */
  public HomeScreenUserRecommendationsSectionAdapter$HomeScreenUserRecommendationSectionViewHolder_ViewBinding(HomeScreenUserRecommendationsSectionAdapter.HomeScreenUserRecommendationSectionViewHolder target,
      View source) {
    this.target = target;

    target.ivArtistImage = Utils.findRequiredViewAsType(source, R.id.iv_artist_image, "field 'ivArtistImage'", SyvovanImageView.class);
    target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.tv_artist_name, "field 'tvArtistName'", TextView.class);
    target.tvArtistReviews = Utils.findRequiredViewAsType(source, R.id.tv_artist_reviews, "field 'tvArtistReviews'", TextView.class);
    target.tvMemberSince = Utils.findRequiredViewAsType(source, R.id.tv_member_since, "field 'tvMemberSince'", TextView.class);
    // The field named following is bound to the view with id btn_subscribe, and it is the follow
    // button.
    target.following = Utils.findRequiredViewAsType(source, R.id.btn_subscribe, "field 'following'", ImageView.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeScreenUserRecommendationsSectionAdapter.HomeScreenUserRecommendationSectionViewHolder target = this.target;
    // The first call clears the stored target, so a second call finds null and throws instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivArtistImage = null;
    target.tvArtistName = null;
    target.tvArtistReviews = null;
    target.tvMemberSince = null;
    target.following = null;
    target.iv_delete = null;
  }
}
