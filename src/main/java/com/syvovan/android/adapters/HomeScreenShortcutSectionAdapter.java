package com.syvovan.android.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovan.android.R;
import com.syvovan.android.activities.SyvovanFeedsSectionActivity;
import com.syvovan.android.api.data.feed.Screen;
import com.syvovan.android.api.data.feed.Shortcut;
import com.syvovan.android.views.PagedDataListener;

import java.util.ArrayList;

/**
 * Grid of feed shortcuts shown in the "thumbnail" home section. Of the PagedDataListener callbacks
 * only onDataLoaded does anything, so appended pages do not reach this list.
 */
public class HomeScreenShortcutSectionAdapter extends RecyclerView.Adapter<HomeScreenShortcutSectionAdapter.ViewHolder> implements PagedDataListener {

    /**
     * The constructor keeps the list reference it is given.
     */
    private ArrayList<Shortcut> shortcuts;

    public HomeScreenShortcutSectionAdapter(ArrayList<Shortcut> shortcuts) {
        this.shortcuts = shortcuts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_screen_shortcut_section_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        return shortcuts != null ? shortcuts.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Shortcut shortcut = shortcuts.get(position);
        holder.tvTitle.setText(shortcut.getName());
        // An id other than these four leaves whatever image the recycled view held before.
        if (shortcut.getId().equalsIgnoreCase("artist")) {
            holder.ivFeedShortcut.setImageResource(R.drawable.artist_feed_shortcut);
        } else if (shortcut.getId().equalsIgnoreCase("movie")) {
            holder.ivFeedShortcut.setImageResource(R.drawable.movies_feed_short_cut);
        } else if (shortcut.getId().equalsIgnoreCase("event")) {
            holder.ivFeedShortcut.setImageResource(R.drawable.event_feed_shortcut);
        } else if (shortcut.getId().equalsIgnoreCase("review")) {
            holder.ivFeedShortcut.setImageResource(R.drawable.review_feed_shortcut);
        }

        // Both states are set explicitly so that a recycled holder does not carry over the marker
        // of its previous item.
        if (shortcut.isUnread()) {
            holder.unReadFeedsView.setVisibility(View.VISIBLE);
        } else {
            holder.unReadFeedsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataLoaded(Screen section) {
        // Replaces the whole list with the section's current shortcuts.
        this.shortcuts = section.getShortCutList();
        notifyDataSetChanged();
    }

    @Override
    public void onItemRangeInserted(int position, int itemCount) {

    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onLoadStarted() {

    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_feed_shortcut)
        ImageView ivFeedShortcut;
        @BindView(R.id.unread_feeds_view)
        View unReadFeedsView;
        @BindView(R.id.container_layout)
        RelativeLayout containerLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clearing unread changes the Shortcut object itself, so the marker stays hidden after
            // rebinding. The full list is passed along together with the tapped index.
            Shortcut shortcut = shortcuts.get(getAdapterPosition());
            unReadFeedsView.setVisibility(View.GONE);
            ivFeedShortcut.setVisibility(View.VISIBLE);
            shortcut.setUnread(false);
            Intent intent = new Intent(v.getContext(), SyvovanFeedsSectionActivity.class);
            intent.putExtra("sectionList", shortcuts);
            intent.putExtra("selectedTabPositon", getAdapterPosition());
            v.getContext().startActivity(intent);
        }
    }
}
