/*
 * Shows a list of user profiles as rows with a name, a picture and a birthday badge, plus a
 * trailing progress row while another page loads. A paging source drives it through the listener
 * callbacks: onLoadStarted appends a null placeholder, onLoadFinished drops the last entry, and
 * onDataLoaded swaps in a whole new list. Tapping a row opens the artist summary screen. In the
 * recommendations section a delete button reports the dismissal remotely and removes the row
 * locally. The holders read the adapter's items list directly, so the positions they use must
 * match what the adapter last notified.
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
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.views.PagedDataListener;
import com.syvovan.android.views.ProgressViewHolder;
import com.syvovan.android.views.imageloader.ImageLoaderType;
import com.syvovan.android.views.imageloader.SyvovanImageView;

import java.util.List;

public class HomeScreenBirthdaysSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PagedDataListener {

    private LayoutInflater inflater;
    /**
     * May hold null entries as progress placeholders, and it is changed in place by the load
     * callbacks and by delete taps, so the list passed in must support add and remove.
     */
    private List<UserProfile> items;
    private TapAction tabSource;
    /**
     * Only the value "recommendations", in any letter case, shows the delete button on each row.
     */
    private String section;

    public HomeScreenBirthdaysSectionAdapter(Context context, List<UserProfile> items, TapAction tabSource, String section) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.tabSource = tabSource;
        this.section = section;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);

    }

    @Override
    public void onDataLoaded(Screen nextPageData) {

        // Replaces the list reference instead of appending to it, so any placeholder in the old
        // list goes with it, and a full refresh is needed because any position may have changed.
        items = nextPageData.getArtistList();
        notifyDataSetChanged();

    }


    @Override
    public void onLoadFinished() {
        // Relies on onLoadStarted having put the placeholder last: with 5 profiles plus the
        // placeholder, size is 6 and index 5 is removed. On an empty list pos is -1 and remove
        // throws.
        int pos = items.size() - 1;
        items.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public void onLoadStarted() {
        // With 5 profiles the placeholder lands at index 5 and is drawn as a progress row.
        items.add(null);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // a null entry stands for the load-more progress row
        return items.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HomeScreenBirthdaySectionViewHolder) {
            ((HomeScreenBirthdaySectionViewHolder) holder).bind(items.get(position));
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).showProgress();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is a real profile. Any other value, which is 0 for a null entry, gets the
        // progress layout.
        if (viewType == 1) {
            View view = inflater
                    .inflate(R.layout.item_home_screen_birthdays_section_layout, parent, false);
            return new HomeScreenBirthdaySectionViewHolder(view);
        } else {
            View view = inflater
                    .inflate(R.layout.item_home_screen_birthdays_load_more_progress_layout, parent,
                            false);
            return new ProgressViewHolder(view);
        }
    }

    class HomeScreenBirthdaySectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_artist_name)
        TextView tvArtistName;
        @BindView(R.id.iv_artist_image)
        SyvovanImageView ivArtistImage;
        @BindView(R.id.iv_delete)
        ImageView iv_delete;
        @BindView(R.id.iv_birthday)
        ImageView ivBirthday;

        public HomeScreenBirthdaySectionViewHolder(View itemView) {
            super(itemView);
            // Binding has to run before the listeners are set, because iv_delete is null until
            // then.
            ButterKnife.bind(this, itemView);
            // The row and the delete button share one listener, and onClick tells them apart by
            // the view that was tapped.
            itemView.setOnClickListener(this);
            iv_delete.setOnClickListener(this);
        }

        public void bind(UserProfile artist) {
            ivArtistImage.setImageLoaderType(ImageLoaderType.INTERMEDIATE);
            tvArtistName.setText(artist.name);
            // Holders are reused, so the badge is hidden first and shown only when the new image
            // reports a load event. This keeps a badge from an earlier row from showing early.
            // Without a picture, the placeholder image and the badge appear at once.
            if (!TextUtils.isEmpty(artist.profilePic)) {
                // The picture URL is adjusted with the quality text taken from the detailed string
                // resource.
                String imgUrl = AppUtils.withImageQuality(artist.profilePic, ivArtistImage.getContext().getString(R.string.detailed));
                ivArtistImage.setImageLoadEventsListener(() -> showBirthdayBadge());
                ivBirthday.setVisibility(View.GONE);
                ivArtistImage.setImageUrl(imgUrl);
            } else {
                ivArtistImage.setImageResource(R.drawable.no_image_available_circle);
                ivBirthday.setVisibility(View.VISIBLE);
            }
            iv_delete.setVisibility((!TextUtils.isEmpty(section) && section.equalsIgnoreCase("recommendations")) ? View.VISIBLE : View.GONE);
        }

        private void showBirthdayBadge() {
            ivBirthday.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A holder that has no adapter position at this moment ignores the tap, because
            // items.get would have no valid index.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            UserProfile artist = items.get(position);
            Context context = v.getContext();
            if (v == itemView) {
                // The summary screen receives the profile's id, name and picture; the fourth field
                // is passed as null.
                ChannelInfo channelInfo = new ChannelInfo(artist.userId, artist.name, artist.profilePic, null);
                Intent intent = new Intent(context, ArtistSummaryActivity.class);
                intent.putExtra("artist", channelInfo);
                intent.putExtra("selectedTab", tabSource.getSelectedTab());
                context.startActivity(intent);
            } else if (v == iv_delete) {
                // The dismissal is handed to the remote logger by user id, and the row is then
                // removed from the shared list and from the view.
                new RemoteLogger(context).logRequest(ApiRequests.negateRecommendation(artist.userId));
                items.remove(position);
                HomeScreenBirthdaysSectionAdapter.this.notifyItemRemoved(position);
            }
        }
    }
}
