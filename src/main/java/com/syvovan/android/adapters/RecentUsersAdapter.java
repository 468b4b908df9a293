/*
 * Lists recently active clients in a paged RecyclerView built on PaginatedAdapter, where null
 * entries in the users list act as the loading row. onCreateViewHolder maps view type 1 to a user
 * row and any other type to a progress row, matching the base class's getItemViewType. Each user
 * row shows the avatar, check-in time, name, languages, app version and a platform icon. Tapping a
 * row opens the artist summary screen for that client.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovan.android.R;
import com.syvovan.android.activities.ArtistSummaryActivity;
import com.syvovan.android.api.data.client.ClientInfo;
import com.syvovan.android.api.data.model.ChannelInfo;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.TimeFormatter;
import com.syvovan.android.views.ProgressViewHolder;
import com.syvovan.android.views.imageloader.SyvovanImageView;

import java.util.List;

public class RecentUsersAdapter extends PaginatedAdapter {

    private LayoutInflater inflater;
    /**
     * Shared with PaginatedAdapter through getItems, so the base class inserts and removes its
     * null loading row directly in this list.
     */
    private List<ClientInfo> users;

    public RecentUsersAdapter(Context context, List<ClientInfo> users) {
        this.users = users;
        inflater = LayoutInflater.from(context);
    }


    @Override
    protected List getItems() {
        return users;
    }

    /**
     * On refresh the response list itself becomes the backing list, with no loading row in it.
     * Otherwise it is appended to the current list, which must be non-null.
     */
    public void updateUsers(List<ClientInfo> response, boolean refresh) {
        if (!refresh)
            this.users.addAll(response);
        else {
            this.users = response;
            loadingPosition = -1;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's type decides the kind of row. A progress holder only shows its spinner and
        // never reads the list entry, which is null for the loading row.
        if (holder instanceof RecentUserHolder) {
            RecentUserHolder recentUserHolder = (RecentUserHolder) holder;
            recentUserHolder.bind(position, users.get(position));
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).showProgress();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) { //data
            return new RecentUserHolder(inflater.inflate(R.layout.item_recent_user, parent, false));
        } else { //progress
            return new ProgressViewHolder(inflater.inflate(R.layout.load_more_progress_dialog_layout, parent, false));
        }
    }

    private class RecentUserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SyvovanImageView avatar;
        private ImageView osIcon;
        private TextView checkInTime;
        private TextView name;
        private TextView languages;
        private TextView appVersion;


        public RecentUserHolder(View view) {
            super(view);

            avatar = (SyvovanImageView) view.findViewById(R.id.profile_picture);
            osIcon = (ImageView) view.findViewById(R.id.client_os);
            checkInTime = (TextView) view.findViewById(R.id.check_in_time);
            name = (TextView) view.findViewById(R.id.name);
            languages = (TextView) view.findViewById(R.id.subscribed_languages);
            appVersion = (TextView) view.findViewById(R.id.app_version);
        }

        public void bind(int position, ClientInfo client) {
            String profilePic = client.profilePic;
            // The picture URL is rewritten with the thumbnail quality string before it is loaded.
            profilePic = AppUtils.withImageQuality(profilePic, inflater.getContext().getString(R.string.thumbnail));
            avatar.loadImage(profilePic, null);
            // The bound position is kept in the view's tag so onClick can look up the client. It
            // is rewritten on each bind because rows are recycled.
            itemView.setTag(position);
            itemView.setOnClickListener(this);
            checkInTime.setText(TimeFormatter.formatDateTime(client.lastCheckedAt));
            name.setText(client.displayName);
            languages.setText(AppUtils.joinNamesWithAmpersand(client.lang));
            appVersion.setText(client.appVersion);
            // Only "android", in any letter case, gets the Android icon; every other value gets
            // the iOS icon. clientOs must be non-null.
            osIcon.setImageResource(client.clientOs.toLowerCase().equalsIgnoreCase("android") ? R.drawable.ic_icon_android : R.drawable.ic_icon_ios);

        }

        @Override
        public void onClick(View v) {
            // Reads the position saved by bind, then builds a ChannelInfo from the client's id,
            // name, picture and relUrl. ArtistSummaryActivity receives it under the "artist"
            // extra.
            int position = (int) v.getTag();
            ClientInfo client = users.get(position);
            ChannelInfo channelInfo = new ChannelInfo(client.pyTinyId, client.displayName, client.profilePic, client.relUrl);
            Intent intent = new Intent(v.getContext(), ArtistSummaryActivity.class);
            intent.putExtra("artist", channelInfo);
            v.getContext().startActivity(intent);
        }
    }
}
