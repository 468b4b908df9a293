/*
 * Shows profiles as cast-and-crew rows with a name, a role and a thumbnail, and opens
 * ArtistSummaryActivity for the person tapped. As in ArtistSummaryAdapter, it resolves the profile
 * from the holder's position at click time. It sends a ChannelInfo built from userId, name,
 * profilePic and relUrl under the key "artist".
 */
package com.syvovan.android.adapters;

import android.content.Intent;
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

import java.util.List;

public class CastnCrewAdapter extends RecyclerView.Adapter<CastnCrewAdapter.ViewHolder> {

    private List<UserProfile> artists;

    public CastnCrewAdapter(List<UserProfile> artists) {
        this.artists = artists;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.bindArtist(artists.get(i));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cast_n_crew, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which keeps the bind step from ever indexing it.
        return artists != null ? artists.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_artist_image)
        SyvovanImageView ivArtistImage;

        @BindView(R.id.tv_artist_name)
        TextView tvArtistName;

        @BindView(R.id.tv_artist_role)
        TextView tvArtistRole;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void bindArtist(UserProfile artist) {
            tvArtistName.setText(artist.name);
            // The role is set with no empty check and no hiding, unlike the age in
            // ArtistSummaryAdapter, so the view shows whatever the profile holds.
            tvArtistRole.setText(artist.role);

            // The thumbnail quality comes from the string resource R.string.thumbnail and is
            // applied to the picture URL before loading.
            String artistImageUrl = AppUtils.withImageQuality(artist.profilePic, ivArtistImage.getResources().getString(R.string.thumbnail));

            ivArtistImage.loadImage(artistImageUrl, null);
        }

        @Override
        public void onClick(View view) {
            Intent artistProfile = new Intent(view.getContext(), ArtistSummaryActivity.class);
            // The profile is looked up at click time so that it matches where the row sits now.
            final UserProfile artist = artists.get(getAdapterPosition());
            artistProfile.putExtra("artist", new ChannelInfo(artist.userId, artist.name, artist.profilePic, artist.relUrl));
            view.getContext().startActivity(artistProfile);
        }
    }
}
