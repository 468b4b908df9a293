/*
 * Shows home screen stories as a paged horizontal list, where a null entry becomes a progress row
 * and any other account becomes a story row. Each story row shows a name, an avatar and a
 * segmented ring that marks which of the account's feed items are read. Tapping a row opens the
 * story details screen with the whole AccountList and the tapped position, so the details screen
 * can page through every story.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.devlomi.circularstatusview.CircularStatusView;
import com.syvovan.android.R;
import com.syvovan.android.activities.HomeScreenStoryDetailsActivity;
import com.syvovan.android.api.data.feed.Account;
import com.syvovan.android.api.data.feed.AccountList;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.views.ProgressViewHolder;
import com.syvovan.android.views.imageloader.ImageLoaderType;
import com.syvovan.android.views.imageloader.SyvovanImageView;

import java.util.List;

public class StoryAdapter extends PaginatedAdapter<Account> {

    private LayoutInflater inflater;
    /**
     * The whole list is kept so it can be handed to the details screen. The stories field holds
     * only its content list, which the adapter shows.
     */
    private AccountList storyList;
    private List<Account> stories;


    public StoryAdapter(Context context, AccountList storyList) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.storyList = storyList;
        this.stories = storyList.getContent();
    }

    @Override
    protected List<Account> getItems() {
        return stories;
    }

    @Override
    public int getItemCount() {
        return stories != null ? stories.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gives type 0 and is shown as a progress row, which onCreateViewHolder
        // creates.
        return stories.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StoryViewHolder) {
            Context context = inflater.getContext();
            StoryViewHolder h = (StoryViewHolder)holder;
            Account account = stories.get(position);
            h.nameText.setText(account.getName());
            h.storyImage.setImageLoaderType(ImageLoaderType.SMALL);
            // The thumbnail quality string is added to the profile picture URL before it loads.
            h.storyImage.setImageUrl(AppUtils.withImageQuality(account.getProfilePic(), context.getString(R.string.thumbnail)));
            // The ring gets one portion per feed item: read items are grey and unread ones use the
            // theme accent colour. With no items the ring is cleared.
            if (account.getFeeds().getContent() != null) {
                // Example: three feed items, with only the middle one read, give a three-part ring
                // with index 1 grey and indexes 0 and 2 in the accent colour.
                h.statusView.setPortionsCount(account.getFeeds().getContent().size());
                for (int i = 0; i < account.getFeeds().getContent().size(); i++) {
                    int storyStatus;
                    boolean isRead = account.getFeeds().getContent().get(i).getRead();
                    if (isRead) {
                        storyStatus = context.getResources().getColor(R.color.grey_read_color_state);
                    } else {
                        storyStatus = AppUtils.getThemeColor(context, R.attr.themeAccentColor);
                    }
                    h.statusView.setPortionColorForIndex(i, storyStatus);
                }
            } else {
                // Setting zero portions clears the ring left over from a recycled row.
                h.statusView.setPortionsCount(0);
            }
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).showProgress();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_home_screen_story, viewGroup, false);
            return new StoryViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.load_more_progress_dialog_layout, viewGroup, false);
            return new ProgressViewHolder(view);
        }
    }

    public class StoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText;
        CircularStatusView statusView;
        SyvovanImageView storyImage;


        public StoryViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_story_name);
            storyImage = view.findViewById(R.id.iv_story_image);
            statusView = view.findViewById(R.id.story_status_view);
            // The holder listens on its own root view, so onClick only acts when the view is
            // itemView.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                Intent intent = new Intent(v.getContext(), HomeScreenStoryDetailsActivity.class);

                Bundle arguments = new Bundle();
                arguments.putParcelable("HOME_SCREEN_STORIES", storyList);
                // Reads the holder's current position when the tap happens, so the index stays
                // correct after items are inserted or removed.
                arguments.putInt("SELECTED_POSITION", getAdapterPosition());
                intent.putExtras(arguments);

                itemView.getContext().startActivity(intent);
            }
        }
    }
}
