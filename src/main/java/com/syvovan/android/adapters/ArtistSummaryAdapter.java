/*
 * Shows a list of user profiles as artist rows and opens an artist page when a row is tapped. Each
 * holder is created from an inflated row layout, and its bind step fills in the name, an optional
 * age and a thumbnail image. Its click handler looks the profile up again by the holder's current
 * adapter position, wraps a few of its fields in a ChannelInfo and starts ArtistSummaryActivity
 * with it.
 */
package com.syvovan.android.adapters;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

import java.util.List;

public class ArtistSummaryAdapter extends RecyclerView.Adapter<ArtistSummaryAdapter.ArtistViewHolder> {

    /**
     * The list is held by reference, not copied; a null list shows zero rows, and index i in
     * binding and clicking maps straight into it.
     */
    private List<UserProfile> artists;

    public ArtistSummaryAdapter(List<UserProfile> artists) {
        this.artists = artists;
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder viewHolder, int i) {
        viewHolder.bindArtist(artists.get(i));
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_artist_summary, viewGroup, false);
        return new ArtistViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 here, so RecyclerView never asks to bind a row from it.
        return artists != null ? artists.size() : 0;
    }

    class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_artist_image)
        SyvovanImageView ivArtistImage;

        @BindView(R.id.tv_artist_name)
        TextView tvArtistName;

        @BindView(R.id.tv_artist_age)
        TextView tvArtistAge;

        @BindView(R.id.content_layout)
        LinearLayout llContentLayout;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void bindArtist(UserProfile artist) {
            tvArtistName.setText(artist.name);

            // Holders are reused, so the age view must be hidden when the text is null or empty;
            // otherwise a recycled row would keep an earlier artist's age.
            if (!TextUtils.isEmpty(artist.ageDisplay)) {
                tvArtistAge.setVisibility(View.VISIBLE);
                tvArtistAge.setText(artist.ageDisplay);
            } else {
                tvArtistAge.setVisibility(View.GONE);
            }

            // The profile picture URL is passed, together with the thumbnail quality string
            // resource, to AppUtils.withImageQuality before loading.
            String artistImageUrl = AppUtils.withImageQuality(artist.profilePic, ivArtistImage.getResources().getString(R.string.thumbnail));

            ivArtistImage.loadImage(artistImageUrl, null);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time rather than captured at bind time, so the profile
            // matches the row's current place in the list.
            final UserProfile artist = artists.get(getAdapterPosition());

            // Artist Summary page open here.
            ChannelInfo channel = new ChannelInfo(
                    artist.userId,
                    artist.name,
                    artist.profilePic,
                    artist.relUrl
            );

            Intent artistProfile = new Intent(view.getContext(), ArtistSummaryActivity.class);
            // Stored under the key "artist", the same key CastnCrewAdapter uses for its
            // ChannelInfo.
            artistProfile.putExtra("artist", channel);
            view.getContext().startActivity(artistProfile);
        }
    }
}
