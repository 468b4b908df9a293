/*
 * Shows a fixed list of birthday users as compact rows with photo, name and an optional age, and
 * opens the artist summary screen for a tapped row. The adapter keeps the caller's list by
 * reference. Both bind and the click handler look users up in it by position, so changes to that
 * list need a matching notify call to stay in step.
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
import com.syvovan.android.api.data.birthday.BirthdayUser;
import com.syvovan.android.api.data.model.ChannelInfo;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.views.imageloader.SyvovanImageView;

import java.util.List;

public class ArtistBirthdaysSummaryAdapter extends RecyclerView.Adapter<ArtistBirthdaysSummaryAdapter.ArtistBirthdayViewHolder> {

    class ArtistBirthdayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_artist_image)
        SyvovanImageView ivArtistImage;

        @BindView(R.id.tv_artist_name)
        TextView tvArtistName;

        @BindView(R.id.tv_artist_age)
        TextView tvArtistAge;

        @BindView(R.id.content_layout)
        LinearLayout llContentLayout;

        public ArtistBirthdayViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);

        }

        public void bind(BirthdayUser artist, int position) {
            // The user is re-read from the list at position, so the row shows that list entry
            // whatever object is passed in.
            artist = artists.get(position);
            tvArtistName.setText(artist.getName());

            // Age text is set only when present; otherwise the view collapses with GONE.
            if(!TextUtils.isEmpty(artist.getAgeDisplay())) {
                tvArtistAge.setVisibility(View.VISIBLE);
                tvArtistAge.setText(artist.getAgeDisplay());
            } else {
                tvArtistAge.setVisibility(View.GONE);
            }

            // Loads a thumbnail-quality image, with the quality token taken from the thumbnail
            // string resource.
            String url = AppUtils.withImageQuality(artist.getProfilePic(), ivArtistImage.getResources().getString(R.string.thumbnail));
            ivArtistImage.loadImage(url, null);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(view.getContext(), ArtistSummaryActivity.class);
            // getAdapterPosition maps the tapped row to the user currently shown there.
            BirthdayUser birthdayUser = artists.get(getAdapterPosition());
            // The summary screen receives id, name, picture and relative url as a ChannelInfo
            // under the "artist" extra.
            intent.putExtra("artist", new ChannelInfo(birthdayUser.getUserId(),
                    birthdayUser.getName(),
                    birthdayUser.getProfilePic(),
                    birthdayUser.getRelUrl()));
            view.getContext().startActivity(intent);
        }
    }

    private List<BirthdayUser> artists;

    public ArtistBirthdaysSummaryAdapter(List<BirthdayUser> artists) {
        // Stores the caller's list itself, not a copy.
        this.artists = artists;
    }

    @Override
    public void onBindViewHolder(ArtistBirthdayViewHolder holder, int position) {
        holder.bind(artists.get(position), position);
    }

    @Override
    public ArtistBirthdayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so the constructor needs no Context.
        return new ArtistBirthdayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist_birthday_summary, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return artists != null ? artists.size() : 0;
    }
}
