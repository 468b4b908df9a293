/*
 * Populates the seven views of a SubscriberSummaryAdapter artist row from the source view and
 * clears them again. The constructor fills the image, name, credentials, member-since, review
 * count and follower count views, plus the btn_subscribe CheckBox kept in the field named
 * following. unbind removes the stored target and then nulls each of those seven fields.
 */
package com.syvovan.android.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovan.android.R;
import com.syvovan.android.views.imageloader.SyvovanImageView;

public class SubscriberSummaryAdapter$ArtistViewHolder_ViewBinding implements Unbinder {
    private SubscriberSummaryAdapter.ArtistViewHolder target;

    public SubscriberSummaryAdapter$ArtistViewHolder_ViewBinding(SubscriberSummaryAdapter.ArtistViewHolder target, View source) {
        this.target = target;
        target.ivSubscriberImage = Utils.findRequiredViewAsType(source, R.id.iv_subscriber_image, "field 'ivSubscriberImage'", SyvovanImageView.class);
        target.tvSubscriberName = Utils.findRequiredViewAsType(source, R.id.tv_subscriber_name, "field 'tvSubscriberName'", TextView.class);
        target.tvArtistCredentials = Utils.findRequiredViewAsType(source, R.id.tv_credentials, "field 'tvArtistCredentials'", TextView.class);
        target.tvMemberSince = Utils.findRequiredViewAsType(source, R.id.tv_member_since, "field 'tvMemberSince'", TextView.class);
        target.tvReviewsCount = Utils.findRequiredViewAsType(source, R.id.tv_reviews_count, "field 'tvReviewsCount'", TextView.class);
        target.tvFollowerCount = Utils.findRequiredViewAsType(source, R.id.tv_followers_count, "field 'tvFollowerCount'", TextView.class);
        // The follow toggle is looked up as a CheckBox, so btn_subscribe in the row layout must be
        // a CheckBox or a subclass, or binding throws.
        target.following = Utils.findRequiredViewAsType(source, R.id.btn_subscribe, "field 'following'", CheckBox.class);
    }

    @Override
    public void unbind() {
        SubscriberSummaryAdapter.ArtistViewHolder target = this.target;
        // Only the first unbind succeeds; any later call throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.ivSubscriberImage = null;
        target.tvSubscriberName = null;
        target.tvArtistCredentials = null;
        target.tvMemberSince = null;
        target.tvReviewsCount = null;
        target.tvFollowerCount = null;
        target.following = null;
    }
}
