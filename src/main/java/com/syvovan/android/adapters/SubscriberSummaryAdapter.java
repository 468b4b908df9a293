/*
 * Lists user profiles as artist rows with a follow toggle, building on PaginatedAdapter, and can
 * also show a progress row. Each bound row fills its text and counts from a UserProfile and shows
 * the toggle except on the signed-in user's own row. Taps open the followers list, the reviews, or
 * the artist's summary screen. Checking the box goes through handleFollowChange: a follow applies
 * at once, while an unfollow waits for a confirm dialog whose cancel button puts the box back.
 * setFollowState logs the request, adjusts the cached follower count and flag, and redraws that
 * row, while the shared ignoreCheckChanges flag lets code change a box without re-entering this
 * flow.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovan.android.R;
import com.syvovan.android.activities.ArtistSummaryActivity;
import com.syvovan.android.api.data.model.ChannelInfo;
import com.syvovan.android.api.data.model.Following;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.callbacks.ApiCallbacks;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.views.imageloader.SyvovanImageView;
import com.syvovan.android.views.ProgressViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SubscriberSummaryAdapter extends PaginatedAdapter<UserProfile>{

    private List<UserProfile> items;
    private LayoutInflater inflater;
    private ApiCallbacks listener;
    private Context context;
    /**
     * True only while setCheckedSilently runs, so onFollowChanged ignores the checked-change
     * callback that this call triggers.
     */
    private boolean ignoreCheckChanges;

    public SubscriberSummaryAdapter(List<UserProfile> items, Context context, ApiCallbacks listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Copying means appendItems grows only this adapter's own list, even when the caller
        // passes a subList view, as SubscribersCategoryAdapter does.
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.listener = listener;
        // loadingPosition is a PaginatedAdapter field; here it starts at -1, an index that no row
        // can have.
        loadingPosition = -1;
    }

    @Override
    protected List<UserProfile> getItems() {
        return items;
    }

    /**
     * position must index items, and that profile's followers must be non-null because its count
     * and flag are written directly. Example: count 4 with follow true becomes count 5 and
     * following true, and only that row rebinds. The local change follows right after logRequest
     * returns and does not read any response.
     */
    public void setFollowState(String userId, boolean follow, int position){
        new RemoteLogger(context).logRequest(ApiRequests.followUser(userId, follow));
        UserProfile updatedProfile = items.get(position);
        if (follow)
            updatedProfile.followers.count++;
        else
            updatedProfile.followers.count--;
        updatedProfile.followers.following = follow;
        notifyItemChanged(position);
    }

    private void handleFollowChange(CheckBox followCheckbox, boolean follow, int position) {
        // The tag holds the row's userId, which bindArtist sets.
        String userId = (String) followCheckbox.getTag();
        // follow false means the user has just unchecked the box, so it already shows unchecked
        // while the dialog is open.
        if (!follow) {
            // The "Unfollow" button applies the change through followAfterConfirm, and "Cancel"
            // calls revertCheckBox to restore the checked state.
            AppUtils.showConfirmDialog(followCheckbox.getContext(), null, "Are you sure?", "Unfollow", null, "Cancel", (dialog, which) ->
                            followAfterConfirm(userId, follow, position, dialog, which),
                    null, (dialog, which) -> revertCheckBox(followCheckbox, dialog, which), false);
        } else {
            setFollowState(userId, follow, position);
        }
    }

    private void followAfterConfirm(String userId, boolean follow, int position, DialogInterface dialog, int which) {
        setFollowState(userId, follow, position);
    }

    private void revertCheckBox(CheckBox followCheckbox, DialogInterface dialog, int which) {
        // This always rechecks the box, since the path is reached only after an unfollow was
        // cancelled. Doing it silently stops the listener from treating the recheck as a new
        // follow and raising the count.
        setCheckedSilently(followCheckbox, true);
    }

    /**
     * setChecked calls the OnCheckedChangeListener synchronously, so the flag only has to be set
     * around this one call.
     */
    private void setCheckedSilently(CheckBox checkBox, boolean checked) {
        ignoreCheckChanges = true;
        checkBox.setChecked(checked);
        ignoreCheckChanges = false;
    }

    public void appendItems(List<UserProfile> items) {
        // loading is inherited from PaginatedAdapter; when it is set, clear() runs before the new
        // page is added.
        if(loading) {
            clear();
        }

        this.items.addAll(items);
        // Every row is redrawn, not just the appended range.
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only artist rows read from items; a progress row only gets showProgress.
        if(holder instanceof ArtistViewHolder){
            ((ArtistViewHolder)holder).bindArtist(items.get(position), position);
        }else if(holder instanceof ProgressViewHolder){
            ((ProgressViewHolder)holder).showProgress();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder view;
        // viewType 1 gives an artist row; any other value gives the load-more progress row.
        if(viewType == 1){
            view = new ArtistViewHolder(inflater.inflate(R.layout.item_subscriber_summary, parent, false));
        }else{
            view = new ProgressViewHolder(inflater.inflate(R.layout.load_more_progress_dialog_layout, parent, false));
        }
        return view;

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

        public ArtistViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
            // The two count views take clicks separately from the whole row, and onClick tells the
            // three apart by comparing the clicked view.
            tvFollowerCount.setOnClickListener(this);
            tvReviewsCount.setOnClickListener(this);
        }

        /**
         * Callbacks that arrive while ignoreCheckChanges is set come from setCheckedSilently and
         * are dropped.
         */
        private void onFollowChanged(int position, CompoundButton compoundButton, boolean follow) {
            if (!ignoreCheckChanges) {
                handleFollowChange((CheckBox) compoundButton, follow, position);
            }
        }

        public void bindArtist(UserProfile profile, int position){
            tvSubscriberName.setText(profile.displayName);
            // An empty or null memberSinceDisplay hides the line entirely instead of leaving a
            // blank gap.
            tvMemberSince.setVisibility(TextUtils.isEmpty(profile.memberSinceDisplay)?View.GONE:View.VISIBLE);
            tvMemberSince.setText(profile.memberSinceDisplay);
            tvArtistCredentials.setVisibility(TextUtils.isEmpty(profile.credential)?View.GONE:View.VISIBLE);
            tvArtistCredentials.setText(profile.credential);
            Following followers = profile.followers;
            // A positive count uses the follower_count plurals and enables the view so taps reach
            // onClick. A missing Following object or a zero count shows fixed text and disables
            // the view.
            if (followers != null && followers.count > 0) {
                AppUtils.setQuantityText(tvFollowerCount, R.plurals.follower_count, followers.count);
                tvFollowerCount.setEnabled(true);
            } else {
                tvFollowerCount.setText("0 followers");
                tvFollowerCount.setEnabled(false);
            }
            // Each step of profile.ratingReview.getOverall().count is null-checked before the
            // count is read.
            if (profile.ratingReview != null && (profile.ratingReview.getOverall() != null) && profile.ratingReview.getOverall().count > 0) {
                AppUtils.setQuantityText(tvReviewsCount, R.plurals.review_count, profile.ratingReview.getOverall().count);
                tvReviewsCount.setEnabled(true);
            } else {
                tvReviewsCount.setText("0 reviews");
                tvReviewsCount.setEnabled(false);
            }

            // change profile pic quality
            String profilePic = AppUtils.withImageQuality(profile.profilePic, ivSubscriberImage.getResources().getString(R.string.thumbnail));
            ivSubscriberImage.loadImage(profilePic,null);
            // The listener from this holder's previous position is removed first, because the
            // holder may be recycled and setChecked below would otherwise fire it with a stale
            // position and profile.
            following.setOnCheckedChangeListener(null);

            // With no followers data, the box is reset to unchecked.
            following.setChecked(followers != null && followers.following);
            following.setTag(profile.userId);
            // profile.userId must be non-null here. Comparing it case-insensitively with the
            // stored user id hides the toggle on the user's own row.
            if (profile.userId.equalsIgnoreCase(AppPreferences.getInstance().getUserId())) {
                following.setEnabled(false);
                following.setVisibility(View.GONE);
            } else {
                following.setEnabled(true);
                following.setVisibility(View.VISIBLE);
            }

            // Only when follower details are present set the listener.
            if (followers != null) {
                // The lambda captures the position at bind time, which setFollowState later uses
                // to find the profile.
                following.setOnCheckedChangeListener((compoundButton, follow) -> onFollowChanged(position, compoundButton, follow));
            } else {
                following.setOnCheckedChangeListener(null);
            }
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION means the holder has lost its item, so the click is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            UserProfile profile = items.get(position);
             // bindArtist enables each count view only when its data exists with a positive count,
             // so these dereferences run only for taps on an enabled view.
             if (view == tvFollowerCount && profile.followers.count > 0) {
                listener.showFollowers(profile);
            } else if (view == tvReviewsCount && profile.ratingReview.getOverall().count > 0) {
                listener.showReviews(profile, profile.ratingReview.getOverall().count);
            } else if(view == itemView){
                Intent intent = new Intent(view.getContext(), ArtistSummaryActivity.class);
                // The summary screen receives the artist as a ChannelInfo under the "artist"
                // extra, built from userId, name, profilePic and relUrl.
                intent.putExtra("artist", new ChannelInfo(profile.userId,profile.name,profile.profilePic,profile.relUrl));
                view.getContext().startActivity(intent);
            }
        }
    }
}
