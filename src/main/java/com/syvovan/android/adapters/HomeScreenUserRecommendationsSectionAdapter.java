/*
 * Shows recommended artists as rows in a RecyclerView, with a progress footer while more data
 * loads. A null entry in the shared artists list marks the footer. getItemViewType maps it to view
 * type 0 and onCreateViewHolder builds a ProgressViewHolder for it. Row taps open the artist
 * summary. The delete icon logs a negative-recommendation request and drops the row. The follow
 * button logs a follow request, updates the follower count and removes the artist once followed.
 * Through PagedDataListener, onLoadStarted appends the footer, onLoadFinished removes the last
 * entry and onDataLoaded swaps in a new list. All of these change the same list in place.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovan.android.R;
import com.syvovan.android.activities.ArtistSummaryActivity;
import com.syvovan.android.api.data.feed.Screen;
import com.syvovan.android.api.data.feed.TapAction;
import com.syvovan.android.api.data.model.ChannelInfo;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.views.PagedDataListener;
import com.syvovan.android.views.ProgressViewHolder;
import com.syvovan.android.views.imageloader.ImageLoaderType;
import com.syvovan.android.views.imageloader.SyvovanImageView;

import java.util.List;

public class HomeScreenUserRecommendationsSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements PagedDataListener {

    /**
     * A null entry in this list stands for the load-more footer row, not an artist. See
     * getItemViewType and onLoadStarted.
     */
    private List<UserProfile> artists;

    private LayoutInflater inflater;
    /**
     * Only the value "recommendations", compared ignoring case, shows the delete icon on rows. A
     * null or empty value hides it.
     */
    private String sectionType;

    /**
     * Asked for the selected tab on every row tap, and the answer goes to ArtistSummaryActivity as
     * the "selectedTab" extra.
     */
    private TapAction tabProvider;

    /**
     * The list is kept by reference, not copied, so removals and the footer entries added later
     * change the caller's list too.
     */
    public HomeScreenUserRecommendationsSectionAdapter(Context context, List<UserProfile> artists, TapAction tabProvider, String sectionType) {
        inflater = LayoutInflater.from(context);
        this.artists = artists;
        this.tabProvider = tabProvider;
        this.sectionType = sectionType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is an artist row. Any other value, which is 0 from getItemViewType for a
        // null entry, gets the load-more footer layout.
        return viewType == 1 ?
                new HomeScreenUserRecommendationSectionViewHolder(inflater.inflate(R.layout.item_home_screen_user_recommendations_section_layout, parent, false)) :
                new ProgressViewHolder(inflater.inflate(R.layout.item_home_screen_load_more_progress_layout, parent, false));
    }

    // Set while binding so that state changes of the follow button are not treated as clicks
    private boolean ignoreFollowClicks;

    /**
     * The branch goes by the holder's class, not the view type. Footer holders only get
     * showProgress and never read the list entry.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HomeScreenUserRecommendationSectionViewHolder) {
            ((HomeScreenUserRecommendationSectionViewHolder) holder).bind(artists.get(position));
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).showProgress();
        }
    }

    class HomeScreenUserRecommendationSectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_artist_image)
        SyvovanImageView ivArtistImage;

        @BindView(R.id.tv_artist_name)
        TextView tvArtistName;

        @BindView(R.id.tv_artist_reviews)
        TextView tvArtistReviews;
        @BindView(R.id.tv_member_since)
        TextView tvMemberSince;

        @BindView(R.id.btn_subscribe)
        ImageView following;

        @BindView(R.id.iv_delete)
        ImageView iv_delete;

        public HomeScreenUserRecommendationSectionViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            view.setOnClickListener(this);
            following.setOnClickListener(this);
            iv_delete.setOnClickListener(this);

        }

        private void showFollowButton() {
            following.setVisibility(View.VISIBLE);
        }

        /**
         * artist.userId must not be null, because equalsIgnoreCase is called on it both here and
         * in the image listener.
         */
        public void bind(UserProfile artist) {
            if (!TextUtils.isEmpty(artist.profilePic)) {
                following.setVisibility(View.GONE);
                // Runs when the image view reports a load event. It shows the follow button unless
                // the row is the signed-in user's own profile, with ids compared ignoring case.
                ivArtistImage.setImageLoadEventsListener(() -> {
                    if (!artist.userId.equalsIgnoreCase(AppPreferences.getInstance().getUserId())) {
                        showFollowButton();
                    }
                });
                ivArtistImage.setImageLoaderType(ImageLoaderType.INTERMEDIATE);
                // The profile picture URL and the thumbnail string resource go to
                // AppUtils.withImageQuality, and the image view loads whatever URL that returns.
                ivArtistImage.setImageUrl(AppUtils.withImageQuality(artist.profilePic, ivArtistImage.getContext().getString(R.string.thumbnail)));
            } else {
                // With no picture, a placeholder drawable is shown straight away.
                ivArtistImage.setImageResource(R.drawable.no_image_available_circle);
                following.setVisibility(View.VISIBLE);
            }

            tvArtistName.setText(artist.displayName);
            tvMemberSince.setText(artist.memberSinceDisplay);

            // The review line needs both ratingReview and its overall entry. The
            // count picks the plural form and fills the number, e.g. 1 gives the singular string
            // and 3 gives the plural with "3".
            if (artist.ratingReview != null && artist.ratingReview.getOverall() != null) {
                tvArtistReviews.setVisibility(View.VISIBLE);
                int count = artist.ratingReview.getOverall().count;
                tvArtistReviews.setText(tvArtistReviews.getResources().getQuantityString(R.plurals.review_count, count, count));
            } else {
                tvArtistReviews.setVisibility(View.GONE);
            }

            ignoreFollowClicks = true;

            // For the signed-in user's own row the follow button is hidden and disabled. Every
            // other row gets it visible and enabled, whatever the image branch above set.
            boolean mySelf = artist.userId.equalsIgnoreCase(AppPreferences.getInstance().getUserId());

            following.setVisibility(mySelf ? View.GONE : View.VISIBLE);
            following.setEnabled(!mySelf);

            ignoreFollowClicks = false;

            // The isEmpty check runs first, so a null sectionType hides the icon without calling
            // equalsIgnoreCase on null.
            iv_delete.setVisibility(!TextUtils.isEmpty(sectionType) && sectionType.equalsIgnoreCase("recommendations") ?
                    View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored when the list is null or empty, or when getAdapterPosition() is -1.
            if (artists == null || artists.size() == 0 || getAdapterPosition() == -1) {
                return;
            }
            // The position is read again at each use below. Until notifyItemRemoved runs, each
            // read gives the index of the tapped row.
            UserProfile artist = artists.get(getAdapterPosition());
            Context context = view.getContext();
            if (view == itemView) {
                // The fourth ChannelInfo argument is passed as null, so only id, name and picture
                // go to the summary screen.
                ChannelInfo channelInfo = new ChannelInfo(artist.userId, artist.name, artist.profilePic, null);
                Intent artistSummary = new Intent(context, ArtistSummaryActivity.class);
                artistSummary.putExtra("artist", channelInfo);
                artistSummary.putExtra("selectedTab", tabProvider.getSelectedTab());
                context.startActivity(artistSummary);
            } else if (view == iv_delete) {
                // The request is logged before the row is removed. This holder's position is read
                // after the list removal but before the notify call, so it still names the removed
                // index.
                new RemoteLogger(context).logRequest(ApiRequests.negateRecommendation(artist.userId));
                artists.remove(getAdapterPosition());
                notifyItemRemoved(getAdapterPosition());
            } else if (view == following) {
                if (!ignoreFollowClicks) {
                    // The requested state is the opposite of the artist's current
                    // followers.following. For example, false asks to follow. followers must be
                    // non-null.
                    toggleFollow(context, !artists.get(getAdapterPosition()).followers.following, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Looks up the artist id at the given position and hands the change on to setFollowState.
     */
    private void toggleFollow(Context context, boolean toBeChangedValue, int currentPosition) {
        String artistId = artists.get(currentPosition).userId;
        setFollowState(artistId, toBeChangedValue, currentPosition, context);
    }

    /**
     * Logs a followUser request, then moves the artist's follower count by one toward the new
     * state and stores that state. For example, count 5 with value true gives 6, and the row is
     * then removed. With value false, count 5 becomes 4 and the row stays. currentPosition must be
     * a valid index into artists.
     */
    public void setFollowState(String artistId, boolean toBeChangedValue, int currentPosition, Context context) {
        new RemoteLogger(context).logRequest(ApiRequests.followUser(artistId, toBeChangedValue));
        UserProfile artist = artists.get(currentPosition);
        if (toBeChangedValue) {
            artist.followers.count++;
        } else {
            artist.followers.count--;
        }
        artist.followers.following = toBeChangedValue;
        // A followed artist is no longer a recommendation
        if (toBeChangedValue) {
            artists.remove(currentPosition);
            notifyItemRemoved(currentPosition);
            // The artist reference was taken before the removal, so its displayName is still there
            // for the toast.
            AppUtils.showToast(context, "Successfully followed " + artist.displayName);

        }
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the other list reads are never reached for it.
        return artists != null ? artists.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only called for positions below getItemCount, so the list is non-null here. A null entry
        // is the footer (0), anything else an artist (1).
        return artists.get(position) != null ? 1 : 0;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        // Only forwards the notification, so the caller must already have put the new items into
        // the shared list.
        notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onDataLoaded(Screen screen) {
        // The list reference is replaced, not filled. Footer adds and removes after this act on
        // the screen's list.
        artists = screen.getArtistList();
        notifyDataSetChanged();
    }

    @Override
    public void onLoadFinished() {
        // Expects a non-empty list whose last entry is the footer added by onLoadStarted.
        int progressIndex = artists.size() - 1;
        // For example, 10 artists plus the footer give size 11, so index 10 is removed and
        // notified.
        artists.remove(progressIndex);
        notifyItemRemoved(progressIndex);
    }

    @Override
    public void onLoadStarted() {
        // The footer goes at the end and is announced at its index. With 10 artists it lands at
        // index 10.
        artists.add(null);
        notifyItemInserted(artists.size() - 1);
    }
}
