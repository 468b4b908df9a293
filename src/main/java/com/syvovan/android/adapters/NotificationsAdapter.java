/*
 * Shows a paged list of Notification2 entries in a RecyclerView and reports taps and reaching the
 * end of the list to a ProgressCallback. Callers append pages through addNotifications. Binding
 * the last row calls onProgressStart on the listener, which signals that the next page should be
 * fetched. Each row shows the message with clickable tag links, the sender's name, a relative
 * delivery time and an optional avatar.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovan.android.R;
import com.syvovan.android.api.data.Notification2;
import com.syvovan.android.callbacks.ProgressCallback;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.TimeFormatter;
import com.syvovan.android.views.imageloader.SyvovanImageView;

import java.util.ArrayList;
import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Notification2> notifications;
    private LayoutInflater inflater;
    private ProgressCallback listener;

    public NotificationsAdapter(Context context, List<Notification2> notifications) {
        this.notifications = notifications;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Taps are dropped while no listener is set; the view argument is not used.
     */
    private void onItemClicked(Notification2 channelInfo, int position, View v) {
        if (listener != null)
            listener.onItemClick(channelInfo, position);
    }

    public void setListener(ProgressCallback listener) {
        this.listener = listener;
    }

    /**
     * A null backing list is replaced with an empty one before appending, so the adapter can start
     * without data. The whole list is redrawn after each append.
     */
    public void addNotifications(List<Notification2> notifications) {
        if (this.notifications == null) {
            this.notifications = new ArrayList<>();
        }
        this.notifications.addAll(notifications);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return notifications != null ? notifications.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationHolder(inflater.inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Notification2 notification = notifications.get(position);
        ((NotificationHolder) holder).bind(notification);
        // The click listener is set again on every bind, so a recycled row always reports the
        // notification it currently shows.
        holder.itemView.setOnClickListener((v) -> onItemClicked(notification, position, v));

        // This fires every time the final row is bound, not only the first time, including when
        // that row is rebound during scrolling.
        if (listener != null && position == getItemCount() -1) {
            listener.onProgressStart();
        }

    }



    private class NotificationHolder extends RecyclerView.ViewHolder {

        private TextView description;
        private TextView userName;
        private TextView deliveredOn;
        private SyvovanImageView avatar;

        public NotificationHolder(View view) {
            super(view);
            description = (TextView) view.findViewById(R.id.description);
            userName = (TextView) view.findViewById(R.id.user_name);
            deliveredOn = (TextView) view.findViewById(R.id.delivered_on);
            avatar = (SyvovanImageView) view.findViewById(R.id.avatar);
        }

        /**
         * The URL is first rewritten by AppUtils.withImageQuality with the thumbnail quality
         * string, then loaded with no callback.
         */
        private void loadAvatar(Context context, String profilePic, SyvovanImageView avatar) {
            profilePic = AppUtils.withImageQuality(profilePic, context.getString(R.string.thumbnail));
            avatar.loadImage(profilePic, null);
        }

        public void bind(Notification2 notification) {
            Context context = itemView.getContext();
            // Tags become links inside the message text. LinkMovementMethod is needed for those
            // link spans to respond to taps.
            description.setText(AppUtils.buildLinkedText(context, notification.tags, notification.message, null));
            description.setMovementMethod(LinkMovementMethod.getInstance());
            userName.setText(notification.userName);
            deliveredOn.setText("| " + TimeFormatter.timeAgo(notification.deliveredAt));
            String profilePic = notification.profilePicture;
            // Clearing the drawable when there is no picture stops a recycled row from showing the
            // previous notification's avatar.
            if (profilePic != null)
                loadAvatar(context, profilePic, avatar);
            else
                avatar.setImageDrawable(null);
        }
    }
}
