/*
 * Shows a paged list of birthday users as rows with photo, name, optional age and designation, and
 * a birth date that can be hidden, and opens the artist summary screen when a row is tapped. Rows
 * come from a private list that the constructor fills and addItems extends. The holder reads that
 * same list by adapter position, so the list should change only together with a notify call.
 * onCreateViewHolder makes a birthday row for view type 1 and a progress row for any other type,
 * and the holder also has a checked-change handler that updates the user's wish state and logs a
 * request.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovan.android.R;
import com.syvovan.android.activities.ArtistSummaryActivity;
import com.syvovan.android.api.data.birthday.BirthdayUser;
import com.syvovan.android.api.data.birthday.WishStats;
import com.syvovan.android.api.data.model.ChannelInfo;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.views.imageloader.SyvovanImageView;
import com.syvovan.android.views.ProgressViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ArtistBirthdaysDetailAdapter extends PaginatedAdapter<BirthdayUser> {

    class ArtistBirthdayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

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

        public ArtistBirthdayViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);

        }

        public void bind(BirthdayUser artist, int position) {
            tvArtistName.setText(artist.getName());
            // The age view collapses with GONE when the display text is null or empty, so it takes
            // no space in the row.
            tvArtistAge.setVisibility(!TextUtils.isEmpty(artist.getAgeDisplay()) ? View.VISIBLE : View.GONE);
            tvArtistAge.setText(artist.getAgeDisplay());

            // Requests a thumbnail-quality variant of the profile picture, using the quality token
            // from the thumbnail string resource.
            String url = AppUtils.withImageQuality(artist.getProfilePic(), ivArtistImage.getResources().getString(R.string.thumbnail));
            ivArtistImage.loadImage(url, null);

            // The birth date is hidden only when hideBirthdate is set and sourceScreen is "detail"
            // or "summary" in any letter case. For example, "Summary" with the flag set hides it,
            // while any other screen name shows it even with the flag set. sourceScreen must be
            // non-null, because equalsIgnoreCase is called on it.
            if ((sourceScreen.equalsIgnoreCase("detail") || sourceScreen.equalsIgnoreCase("summary")) && hideBirthdate) {
                tvBirthdate.setVisibility(View.GONE);
            } else {
                tvBirthdate.setVisibility(View.VISIBLE);
                tvBirthdate.setText(artist.getBirthDateDisplay());
            }

            tvArtistDesignation.setVisibility(!TextUtils.isEmpty(artist.getDesignation()) ? View.VISIBLE : View.GONE);
            tvArtistDesignation.setText(artist.getDesignation());

            // Only the final row hides its separator: with 5 users, position 4 has none and
            // positions 0 to 3 keep it.
            divider.setVisibility(position == artists.size() - 1 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // getAdapterPosition gives the holder's current position, so the toggle applies to
            // whichever user fills this row now.
            BirthdayUser birthdayUser = artists.get(getAdapterPosition());

            // A user without wish stats gets a fresh WishStats, so the counter can be updated in
            // place.
            if (birthdayUser.getBirthdayWishes() == null) {
                birthdayUser.setBirthdayWishes(new WishStats());
            }

            // Checking adds one and marks the user as wished, and unchecking subtracts one and
            // clears the flag. A count of 3 goes to 4 and then back to 3.
            if (isChecked) {
                birthdayUser.getBirthdayWishes().setCount(birthdayUser.getBirthdayWishes().getCount() + 1);
                birthdayUser.getBirthdayWishes().setWished(true);
            } else {
                birthdayUser.getBirthdayWishes().setCount(birthdayUser.getBirthdayWishes().getCount() - 1);
                birthdayUser.getBirthdayWishes().setWished(false);
            }

            RemoteLogger logger = new RemoteLogger(compoundButton.getContext());
            // The new state is sent through RemoteLogger with the user id and the checked flag,
            // after the local model has changed.
            logger.logRequest(ApiRequests.setWishlisted("/movies/birthdaywish", birthdayUser.getUserId(), isChecked));
        }

        @Override
        public void onClick(View view) {
            BirthdayUser artist = artists.get(getAdapterPosition());
            // Packs id, name, picture and relative url into a ChannelInfo, which the summary
            // screen receives under the "artist" extra.
            ChannelInfo channelInfo = new ChannelInfo(artist.getUserId(), artist.getName(), artist.getProfilePic(), artist.getRelUrl());

            Intent intent = new Intent(view.getContext(), ArtistSummaryActivity.class);
            intent.putExtra("artist", channelInfo);
            view.getContext().startActivity(intent);
        }
    }

    /**
     * List owned by the adapter that backs every row; the constructor and addItems copy elements
     * into it, so the caller's list is not held.
     */
    private List<BirthdayUser> artists = new ArrayList<>();
    /**
     * Screen name that bind checks to decide whether hideBirthdate applies.
     */
    private String sourceScreen;
    private boolean hideBirthdate;
    private LayoutInflater inflater;

    public ArtistBirthdaysDetailAdapter(Context context, List<BirthdayUser> artists, String sourceScreen, boolean hideBirthdate) {
        this.inflater = LayoutInflater.from(context);
        this.sourceScreen = sourceScreen;
        this.artists.addAll(artists);
        this.hideBirthdate = hideBirthdate;
    }

    @Override
    protected List<BirthdayUser> getItems() {
        return artists;
    }

    public void addItems(List<BirthdayUser> items) {
        // When the inherited loading flag is set, clear() runs before the new users are appended.
        // notifyDataSetChanged then redraws every row.
        if (loading) {
            clear();
        }
        artists.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than an exception.
        return artists != null ? artists.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Birthday rows bind the user at this position, and progress rows get showProgress.
        if (holder instanceof ArtistBirthdayViewHolder) {
            ((ArtistBirthdayViewHolder) holder).bind(artists.get(position), position);
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder)holder).showProgress();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 inflates a birthday row, and any other type gets the load-more progress
        // layout.
        if (viewType == 1) {
            return new ArtistBirthdayViewHolder(inflater.inflate(R.layout.item_artist_birthday_detail, parent, false));
        }else {
            return new ProgressViewHolder(inflater.inflate(R.layout.load_more_progress_dialog_layout,parent, false));
        }
    }
}
