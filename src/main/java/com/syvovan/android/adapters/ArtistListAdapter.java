/*
 * Shows a paged list of artist profiles as rows with photo, name and optional age, birth date and
 * designation, and opens the artist summary screen for a tapped row. The constructor and addItems
 * copy profiles into the adapter's own list. Both bind and the click handler read that list by
 * position. View type 1 gets an artist row, and any other type gets the load-more progress row.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovan.android.R;
import com.syvovan.android.activities.ArtistSummaryActivity;
import com.syvovan.android.api.data.model.ChannelInfo;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.views.imageloader.SyvovanImageView;
import com.syvovan.android.views.ProgressViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ArtistListAdapter extends PaginatedAdapter<UserProfile> {

    class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_artist_image)
        SyvovanImageView ivArtistImage;

        @BindView(R.id.tv_artist_name)
        TextView tvArtistName;

        @BindView(R.id.tv_artist_designation)
        TextView tvArtistDesignation;

        @BindView(R.id.tv_artist_age)
        TextView tvArtistAge;

        @BindView(R.id.tv_artist_birthdate)
        TextView tvBirthdate;

        @BindView(R.id.divider)
        View divider;

        public ArtistViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);

        }

        public void bind(UserProfile artist, int position) {
            tvArtistName.setText(artist.name);
            // Age, birth date and designation each collapse to GONE when their text is null or
            // empty, so a profile with only a name shows just the name and photo.
            tvArtistAge.setVisibility(!TextUtils.isEmpty(artist.ageDisplay) ? View.VISIBLE : View.GONE);
            tvArtistAge.setText(artist.ageDisplay);

            // Requests the thumbnail-quality image named by the thumbnail string resource.
            String url = AppUtils.withImageQuality(artist.profilePic, ivArtistImage.getResources().getString(R.string.thumbnail));
            ivArtistImage.loadImage(url, null);

            tvBirthdate.setVisibility(!TextUtils.isEmpty(artist.birthDateDisplay) ? View.VISIBLE : View.GONE);
            tvBirthdate.setText(artist.birthDateDisplay);

            tvArtistDesignation.setVisibility(!TextUtils.isEmpty(artist.designation) ? View.VISIBLE : View.GONE);
            tvArtistDesignation.setText(artist.designation);

            // Only the last row lacks a divider: with 3 profiles, position 2 hides it.
            divider.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(view.getContext(), ArtistSummaryActivity.class);
            // getAdapterPosition picks the profile currently shown in the tapped row.
            UserProfile artist = items.get(getAdapterPosition());

            // ChannelInfo gets the id, name and picture, with null as its fourth argument here.
            intent.putExtra("artist", new ChannelInfo(artist.userId, artist.name, artist.profilePic, null));
            view.getContext().startActivity(intent);
        }
    }

    /**
     * Copy owned by the adapter; the list passed to the constructor is not kept.
     */
    private List<UserProfile> items = new ArrayList<>();
    private LayoutInflater inflater;

    public ArtistListAdapter(Context context, List<UserProfile> artists) {
        this.inflater = LayoutInflater.from(context);
        this.items.addAll(artists);
    }

    @Override
    protected List<UserProfile> getItems() {
        return items;
    }

    public void addItems(List<UserProfile> items) {
        // The parameter shadows the field, which is why this.items is used below. When the
        // inherited loading flag is set, clear() runs before appending, and notifyDataSetChanged
        // then redraws every row.
        if(loading) {
            clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Artist rows bind the profile at this position, and progress rows get showProgress.
        if (holder instanceof ArtistViewHolder) {
            ((ArtistViewHolder) holder).bind(items.get(position), position);
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder)holder).showProgress();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 inflates an artist row, and any other type gets the progress layout.
        if (viewType == 1) {
            return new ArtistViewHolder(inflater.inflate(R.layout.item_artist_detail, parent, false));
        }else {
            return new ProgressViewHolder(inflater.inflate(R.layout.load_more_progress_dialog_layout,parent, false));
        }
    }
}
