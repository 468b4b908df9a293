/*
 * Shows artist profiles as tiles, with a trailing null entry standing for a load-more progress row
 * while a page loads. As a PagedDataListener it receives paging events: onLoadStarted appends that
 * null entry, onLoadFinished removes the last entry, onDataLoaded swaps in a new artist list and
 * onItemRangeInserted forwards inserts. Tapping a tile opens ArtistSummaryActivity on the
 * currently selected tab. When the source is recommendations, a delete icon sends a negate request
 * and removes the tile.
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
import com.syvovan.android.views.imageloader.ImageOptions;
import com.syvovan.android.views.imageloader.SyvovanImageView;

import java.util.List;

public class HomeScreenArtistSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PagedDataListener {

    private List<UserProfile> items;
    private LayoutInflater inflater;
    /**
     * Asked for the selected tab each time a tile opens the artist summary.
     */
    private TapAction tabProvider;
    /**
     * Only the value recommendations, in any case, shows the delete icon.
     */
    private String source;

    public HomeScreenArtistSectionAdapter(Context context, List<UserProfile> items, TapAction tabProvider,String source) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.tabProvider = tabProvider;

        this.source = source;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onDataLoaded(Screen dataItems) {
        // Replaces the list reference, so later removals and progress entries go into the screen's
        // artist list.
        items = dataItems.getArtistList();
        notifyDataSetChanged();
    }

    @Override
    public void onLoadFinished() {
        // Must follow onLoadStarted, because it removes whatever entry is last, expected to be the
        // null progress entry; on an empty list pos is -1 and remove throws.
        int pos = this.items.size() - 1;
        this.items.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public void onLoadStarted() {
        // getItemViewType turns this null entry into the progress row.
        this.items.add(null);
        notifyItemInserted(this.items.size() - 1);
    }

    class HomeScreenArtistSectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_artist_name)
        TextView tvArtistName;

        @BindView(R.id.iv_artist_image)
        SyvovanImageView ivArtistImage;

        @BindView(R.id.iv_delete)
        ImageView iv_delete;

        public HomeScreenArtistSectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);

            iv_delete.setOnClickListener(this);
        }

        private void updateDeleteVisibility() {
            // Runs from the image-load listener set in bind, so the icon's visibility is updated
            // only when the image reports a load event.
            iv_delete.setVisibility(!TextUtils.isEmpty(source) && source.equalsIgnoreCase("recommendations") ? View.VISIBLE : View.GONE);
        }

        public void bind(UserProfile user) {
            tvArtistName.setText(user.name);

            ivArtistImage.setImageLoadEventsListener(() -> updateDeleteVisibility());

            ImageOptions options = new ImageOptions();
            // The radius is 8 dp converted to pixels.
            options.setCornerRadius(AppUtils.dpToPx(8));
            options.setFocalCrop(true);
            options.setPlaceholderRes(R.drawable.no_image_available_square);
            ivArtistImage.loadImage(AppUtils.withImageQuality(user.profilePic, ivArtistImage.getResources().getString(R.string.thumbnail)), options);

        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION means the holder no longer maps to an item, for example during a
            // removal, so the tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            UserProfile user = items.get(position);
            Context context = v.getContext();
            if (v == itemView) {
                ChannelInfo channel = new ChannelInfo(user.userId, user.name, user.profilePic, null);
                Intent artistSummaryIntent = new Intent(context, ArtistSummaryActivity.class);
                artistSummaryIntent.putExtra("artist", channel);
                artistSummaryIntent.putExtra("selectedTab", tabProvider.getSelectedTab());
                context.startActivity(artistSummaryIntent);

            } else if (v == iv_delete) {

                // The negate request is logged, and the tile is removed locally without waiting
                // for a reply.
                new RemoteLogger(context).logRequest(ApiRequests.negateRecommendation(user.userId));

                items.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    // A null item stands for the load-more progress row.
    @Override
    public int getItemViewType(int position) {
        return items.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Artist rows get their data through bind; progress rows only start their indicator.
        if (holder instanceof HomeScreenArtistSectionViewHolder) {
            ((HomeScreenArtistSectionViewHolder) holder).bind(items.get(position));
        } else if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder progressHolder = (ProgressViewHolder) holder;
            progressHolder.showProgress();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 gets the progress layout.
        if (viewType == 1) {
            return new HomeScreenArtistSectionViewHolder(inflater.inflate(R.layout.item_home_screen_artist_section_layout,
                    parent, false));
        } else {
            return new ProgressViewHolder(inflater.inflate(R.layout.item_home_screen_artist_load_more_progress_layout, parent, false));
        }
    }

}
