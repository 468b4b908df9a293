/*
 * Shows a paginated list of user profiles in a RecyclerView. Each profile is an artist row with a
 * name, credentials, member-since text, follower and review counts and a follow checkbox, and a
 * null entry is a load-more progress row. A follow toggle goes from the checkbox listener set in
 * onBindViewHolder through onFollowToggled and handleFollowChange to updateFollowState, which logs
 * a follow request, adjusts the cached follower count and redraws; unfollowing asks for
 * confirmation first. The shared ignoreCheckChanges flag lets a cancelled unfollow restore the box
 * without re-entering that path. Count taps go to the ApiCallbacks listener, and row taps open
 * ArtistSummaryActivity.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovan.android.R;
import com.syvovan.android.activities.ArtistSummaryActivity;
import com.syvovan.android.api.data.model.ChannelInfo;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.callbacks.ApiCallbacks;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.views.ProgressViewHolder;
import com.syvovan.android.views.imageloader.ImageOptions;
import com.syvovan.android.views.imageloader.SyvovanImageView;

import java.util.List;

public class FollowingListAdapter extends PaginatedAdapter<UserProfile> {

    /**
     * The caller's list is stored by reference and changed in place by addItems, appendPage and
     * updateFollowState, and it may contain null progress entries.
     */
    private List<UserProfile> items;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Read only when an ArtistViewHolder is created, to show or hide its stats layout.
     */
    private boolean showStats;
    /**
     * When true, a confirmed unfollow removes the row instead of only lowering its count.
     */
    private boolean removeOnUnfollow;
    /**
     * May be null; onClick checks it before forwarding count taps.
     */
    private ApiCallbacks listener;
    /**
     * True only while setCheckedSilently runs, so onFollowToggled ignores the change it causes.
     */
    private boolean ignoreCheckChanges;

    public FollowingListAdapter(List<UserProfile> items, Context context, boolean removeOnUnfollow, ApiCallbacks listener) {
        // Stats are shown unless the five-argument constructor says otherwise.
        this(items, context, removeOnUnfollow, listener, true);
    }

    public FollowingListAdapter(List<UserProfile> items, Context context, boolean removeOnUnfollow, ApiCallbacks listener,
                                boolean showStats) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.showStats = showStats;
        this.listener = listener;
        this.removeOnUnfollow = removeOnUnfollow;
    }

    private void handleFollowChange(CheckBox btnFollow, boolean checked, int position) {
        // The tag is the row's userId, set in onBindViewHolder.
        String userId = (String) btnFollow.getTag();
        // Unchecking is not applied at once: the box already shows unchecked, and the dialog
        // either confirms through confirmUnfollow or restores the check through revertCheck.
        // Checking is applied straight away.
        if (!checked) {
            AppUtils.showConfirmDialog(btnFollow.getContext(), null, "Are you sure?",
                    "Unfollow", null, "Cancel", (dialog, which) -> confirmUnfollow(userId, checked, position, dialog, which),
                    null, (dialog, which) -> revertCheck(btnFollow, dialog, which), false);
        } else {
            updateFollowState(userId, checked, position);
        }
    }

    private void confirmUnfollow(String userId, boolean checked, int position, DialogInterface dialog, int which) {
        // Reached only from the unchecked branch, so checked is always false here; dialog and
        // which are not used.
        updateFollowState(userId, checked, position);
    }

    private void revertCheck(CheckBox btnFollow, DialogInterface dialog, int which) {
        // Restores the check without firing the listener, so cancelling does not open another
        // dialog.
        setCheckedSilently(btnFollow, true);
    }

    private void onFollowToggled(int position, CompoundButton buttonView, boolean checked) {
        // position is the adapter position captured when the listener was bound.
        if (ignoreCheckChanges) return;
        handleFollowChange((CheckBox)buttonView, checked, position);
    }

    // Changes the check state without reacting to it in onFollowToggled.
    private void setCheckedSilently(CheckBox btnFollow, boolean checked) {
        // The flag must wrap setChecked because the change listener runs inside that call.
        ignoreCheckChanges = true;
        btnFollow.setChecked(checked);
        ignoreCheckChanges = false;
    }

    @Override
    public List<UserProfile> getItems() {
        return items;
    }

    public void addItems(List<UserProfile> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void updateFollowState(String userId, boolean checked, int position) {
        // The request is logged first and the local copy changes without waiting for a reply; for
        // example, a count of 10 becomes 11 on follow and 9 on unfollow. Within this adapter it is
        // reached only for rows with non-null followers, since that is the only case where the
        // listener is attached.
        new RemoteLogger(context).logRequest(ApiRequests.followUser(userId, checked));
        UserProfile artist = this.items.get(position);
        if (checked) {
            artist.followers.count = artist.followers.count + 1;
        } else {
            artist.followers.count = artist.followers.count - 1;
        }
        artist.followers.following = checked;
        // The removed profile still carries the lowered count, and the toast names it by
        // displayName.
        if (!checked && removeOnUnfollow) {
            this.items.remove(position);
            AppUtils.showToast(context, "Successfully unfollowed " + artist.displayName);
        }
        // A full redraw rebinds every row, so positions captured in other rows' listeners are
        // refreshed after a removal.
        notifyDataSetChanged();
    }

    public void appendPage(List<UserProfile> items) {
        // When the inherited loading flag is set, clear() runs before the new page is added.
        if(this.loading){
            clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_subscriber_image)
        SyvovanImageView ivSubscriberImage;

        @BindView(R.id.tv_subscriber_name)
        TextView tvSubscriberName;

        @BindView(R.id.tv_credentials)
        TextView tvArtistCredentials;

        @BindView(R.id.tv_member_since)
        TextView tvMemberSince;

        @BindView(R.id.tv_reviews_count)
        TextView tvReviewsCount;

        @BindView(R.id.tv_followers_count)
        TextView tvFollowerCount;

        @BindView(R.id.btn_subscribe)
        CheckBox following;

        @BindView(R.id.ll_stats_layout)
        LinearLayout llStatsLayout;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Evaluated once per holder, so a recycled holder keeps the stats visibility chosen
            // when it was created.
            llStatsLayout.setVisibility(showStats ? View.VISIBLE : View.GONE);
            tvReviewsCount.setOnClickListener(this);
            itemView.setOnClickListener(this);
            tvFollowerCount.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The user is looked up by the position at click time, not the one at bind time.
            UserProfile user = items.get(getAdapterPosition());
            // A count tap with a zero count or no listener does nothing, because the view then
            // matches none of the later branches.
            if(v == tvFollowerCount && user.followers != null && user.followers.count > 0 && listener != null) {
                listener.showFollowers(user);
            } else if(v == tvReviewsCount && user.ratingReview != null && user.ratingReview.getOverall().count > 0 && listener != null) {
                listener.showReviews(user, user.ratingReview.getOverall().count);
            } else if(v == itemView) {
                Intent artistSummaryIntent = new Intent(v.getContext(), ArtistSummaryActivity.class);
                // The summary screen gets the artist as a ChannelInfo extra under the key artist.
                artistSummaryIntent.putExtra("artist", new ChannelInfo(user.userId, user.name, user.profilePic,
                        user.relUrl));
                v.getContext().startActivity(artistSummaryIntent);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    // A null item stands for the load-more progress row.
    @Override
    public int getItemViewType(int position) {
        // Type 1 is an artist row and 0 a progress row, matched in onCreateViewHolder.
        return items.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ArtistViewHolder) {
            ArtistViewHolder artistHolder = (ArtistViewHolder) holder;
            UserProfile user = items.get(position);
            artistHolder.tvSubscriberName.setText(user.displayName);

            // Every optional view is set to VISIBLE or GONE in both branches, because a recycled
            // holder would otherwise keep the previous user's state.
            if(!TextUtils.isEmpty(user.memberSinceDisplay)) {
                artistHolder.tvMemberSince.setVisibility(View.VISIBLE);
                artistHolder.tvMemberSince.setText(user.memberSinceDisplay);
            } else {
                artistHolder.tvMemberSince.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(user.credential)) {
                artistHolder.tvArtistCredentials.setVisibility(View.VISIBLE);
                artistHolder.tvArtistCredentials.setText(user.credential);
            } else {
                artistHolder.tvArtistCredentials.setVisibility(View.GONE);
            }

            if(user.followers != null) {
                artistHolder.tvFollowerCount.setVisibility(View.VISIBLE);
                AppUtils.setQuantityText(artistHolder.tvFollowerCount, R.plurals.follower_count, user.followers.count);
                artistHolder.tvFollowerCount.setEnabled(true);
            } else {
                artistHolder.tvFollowerCount.setVisibility(View.GONE);
            }

            if(user.ratingReview != null && user.ratingReview.getOverall() != null) {
                artistHolder.tvReviewsCount.setVisibility(View.VISIBLE);
                AppUtils.setQuantityText(artistHolder.tvReviewsCount, R.plurals.review_count, user.ratingReview.getOverall().count);
                artistHolder.tvReviewsCount.setEnabled(true);
            } else {
                artistHolder.tvReviewsCount.setVisibility(View.GONE);
            }

            // The image URL is built from profilePic and the R.string.thumbnail value through
            // AppUtils.withImageQuality.
            String thumbnail = AppUtils.withImageQuality(user.profilePic, artistHolder.ivSubscriberImage.getResources().getString(R.string.thumbnail));
            ImageOptions options = new ImageOptions();
            options.setCornerRadius(8);
            options.setFocalCrop(true);
            options.setPlaceholderRes(R.drawable.no_image_available);
            artistHolder.ivSubscriberImage.loadImage(thumbnail, options);

            // The old listener is removed before setChecked, so restoring a recycled box does not
            // fire a follow change for the previous row's position.
            artistHolder.following.setOnCheckedChangeListener(null);
            if (user.followers != null) {
                artistHolder.following.setChecked(user.followers.following);
            }
            // handleFollowChange reads this tag back to know which user to follow.
            artistHolder.following.setTag(user.userId);

            // The signed-in user's own row hides and disables the follow box; the id comparison
            // ignores case.
            if(user.userId.equalsIgnoreCase(AppPreferences.getInstance().getUserId())) {
                artistHolder.following.setEnabled(false);
                artistHolder.following.setVisibility(View.GONE);
            } else {
                artistHolder.following.setEnabled(true);
                artistHolder.following.setVisibility(View.VISIBLE);
            }
            // The listener is attached only when followers exists, because updateFollowState
            // writes into followers.
            if (user.followers != null) {
                artistHolder.following.setOnCheckedChangeListener((buttonView, isChecked) ->
                        onFollowToggled(position, buttonView, isChecked));
            } else {
                artistHolder.following.setOnCheckedChangeListener(null);
            }
        } else if(holder instanceof ProgressViewHolder) {
            ProgressViewHolder progressHolder = (ProgressViewHolder) holder;
            progressHolder.showProgress();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 gets the progress row.
        if(viewType == 1) {
            return new ArtistViewHolder(inflater.inflate(R.layout.item_subscriber_summary, parent, false));
        } else {
            return new ProgressViewHolder(inflater.inflate(R.layout.load_more_progress_dialog_layout, parent, false));
        }
    }

}
