/*
 * Shows a paged list of ContentDetail entries as movie cards; a null entry becomes a loading row.
 * onBindViewHolder fills each card with the title, a joined release/language/genre line, the
 * poster, streaming providers and the rating, and wires its clicks. Tapping a card opens the
 * summary screen. The overflow button opens a popup whose choices change the item's watchlist and
 * watched flags in place and send matching user-flag requests through RemoteLogger. Adding to the
 * watchlist clears a watched mark, and marking watched removes the item from the watchlist. The
 * list given to the constructor is held as is and changed by addItems and startLoading.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syvovan.android.R;
import com.syvovan.android.activities.ImageViewerActivity;
import com.syvovan.android.activities.MovieSummaryActivity;
import com.syvovan.android.api.data.FeedItem;
import com.syvovan.android.api.data.feedback.Engagement;
import com.syvovan.android.api.data.model.ChannelInfo;
import com.syvovan.android.api.data.model.ContentDetail;
import com.syvovan.android.api.data.model.GalleryItem;
import com.syvovan.android.api.data.model.StatsType;
import com.syvovan.android.callbacks.ActionCallback;
import com.syvovan.android.callbacks.ApiCallbacks;
import com.syvovan.android.callbacks.ToggleCallback;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.views.ProgressViewHolder;
import com.syvovan.android.views.imageloader.SyvovanImageView;

import java.text.DecimalFormat;
import java.util.List;

public class MovieFeedAdapter extends PaginatedAdapter<ContentDetail> {

    /**
     * Holds the caller's list itself, not a copy. A null entry stands for the loading row, as
     * getItemViewType reports.
     */
    private List<ContentDetail> movies;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Shows up to two decimals and drops trailing zeros, so 4.0 prints as "4" and 3.456 as "3.46".
     */
    private DecimalFormat format = new DecimalFormat("0.##");
    private ApiCallbacks actionHandler;

    public MovieFeedAdapter(Context context, List<ContentDetail> data, ApiCallbacks actionHandler) {
        this.inflater = LayoutInflater.from(context);
        this.movies = data;
        this.context = context;
        this.actionHandler = actionHandler;
        // -1 is the same reset value startLoading uses.
        this.loadingPosition = -1;
    }

    private void onItemClick(Context context, View view) {
        // The tag is the position stored on the row in onBindViewHolder, so this opens the item
        // last bound to the tapped row.
        openMovieSummary(context, movies.get((int) view.getTag()));
    }

    public void onFeedChanged(ToggleCallback callback) {
        //Do nothing as of now
    }

    private void onOverflowClick(MovieViewHolder holder, int position, View view) {
        showOverflowMenu(holder, position);
    }

    /**
     * Handles the "Mark as Watched and remove" choice. It takes the item off the watchlist and
     * sends TO_WATCH false. It marks the item watched and sends VIEW true only if it was not
     * already watched, so the watched count is never raised twice. It does not go through
     * setWatched, so no toast is shown.
     */
    private void confirmRemoveAndWatched(ContentDetail item, DialogInterface dialog, int which) {
        item.watch.watchList.added = false;
        item.watch.watchList.decrement();
        new RemoteLogger(inflater.getContext()).logRequest(ApiRequests.setUserFlag(StatsType.TO_WATCH,
                item.pyTinyId, false));

        if (!item.watch.watched.watched) {
            item.watch.watched.watched = true;
            item.watch.watched.increment();
            new RemoteLogger(inflater.getContext()).logRequest(ApiRequests.setUserFlag(StatsType.VIEW,
                    item.pyTinyId, true));
        }
    }

    /**
     * Handles the "Yes, remove" choice. The flag, the count and the server request all change only
     * here, not when the menu item is tapped.
     */
    private void confirmRemoveFromWatchlist(ContentDetail item, DialogInterface dialog, int which) {
        item.watch.watchList.added = false;
        item.watch.watchList.decrement();

        new RemoteLogger(inflater.getContext()).logRequest(ApiRequests.setUserFlag(StatsType.TO_WATCH,
                item.pyTinyId, false));
    }

    /**
     * Runs when a popup entry is chosen. Each case flips the flag first and then branches on its
     * new value.
     */
    private boolean onOverflowItemSelected(ContentDetail item, MovieViewHolder holder, MenuItem row) {
        switch (row.getItemId()) {
            case R.id.action_add_to_watch:
                // XOR with true flips the flag. For example, added false becomes true and takes
                // the add branch.
                item.watch.watchList.added ^= true;

                if (item.watch.watchList.added) {
                    item.watch.watchList.count++;
                    new RemoteLogger(inflater.getContext()).logRequest(ApiRequests.setUserFlag(StatsType.TO_WATCH,
                            item.pyTinyId, true));

                    // An item going onto the watchlist loses its watched mark and lowers the
                    // watched count.
                    if (item.watch.watched.watched) {
                        item.watch.watched.watched = false;
                        item.watch.watched.decrement();
                        new RemoteLogger(inflater.getContext()).logRequest(ApiRequests.setUserFlag(StatsType.VIEW,
                                item.pyTinyId, false));
                    }
                    AppUtils.showToast(holder.overflowButton.getContext(), "Added movie to Watchlist");
                } else {
                    // The flag is already false while this dialog shows. The handler that sets it
                    // back to true undoes the flip. The other two handlers complete the removal
                    // and adjust the count.
                    AppUtils.showConfirmDialog(inflater.getContext(),
                            null,
                            "Do you want to remove the movie from Watchlist?",
                            "Mark as Watched and remove", "No, keep", "Yes, remove",
                            (dialog, which) -> confirmRemoveAndWatched(item, dialog, which),
                            (dialog, which) -> {
                                // Restores the value that the flip above cleared, leaving the
                                // count untouched.
                                item.watch.watchList.added = true;
                            },
                            (dialog, which) -> confirmRemoveFromWatchlist(item, dialog, which),
                            false);
                }
                break;

            case R.id.action_mark_as_watched:
                item.watch.watched.watched ^= true;
                if (item.watch.watched.watched) {
                    // If AppUtils.isBeforeToday does not accept releaseOnDisplay, the user
                    // confirms first. The negative handler flips watched back, undoing the flip at
                    // the top of this case.
                    if (!AppUtils.isBeforeToday(item.releaseOnDisplay)) {
                        AppUtils.showConfirmDialog(inflater.getContext(),
                                null,
                                "The movie has no release date or yet to be released. Are you sure you want to mark as Watched?",
                                "Yes", null,
                                "No",
                                (dialog, which) -> confirmMarkWatched(item, dialog, which),
                                null,
                                (dialog, which) -> item.watch.watched.watched ^= true,
                                false);
                    } else {
                        setWatched(true, item);
                    }
                } else
                    setWatched(false, item);

                break;
        }

        // Always returns false, so the PopupMenu is told the click was not consumed.
        return false;
    }

    private void confirmMarkWatched(ContentDetail item, DialogInterface dialog, int which) {
        setWatched(true, item);
    }

    /**
     * Sends one recordView request for each non-null, non-empty id, stamped with the current time
     * in seconds cast to int. For example, 1700000000123 ms becomes 1700000000.
     */
    private void logMetadata(Context context, String tinyId, String metaId) {
        if (tinyId != null && !tinyId.isEmpty()) {
            new RemoteLogger(context).logRequest(ApiRequests.recordView(tinyId, (int)(System.currentTimeMillis() / 1000)));
        }
        if (metaId != null && !metaId.isEmpty()) {
            new RemoteLogger(context).logRequest(ApiRequests.recordView(metaId, (int)(System.currentTimeMillis() / 1000)));
        }
    }

    /**
     * Sets only the flag and sends the request; callers adjust the watchlist count themselves.
     */
    private void setWatchlisted(boolean checked, ContentDetail item) {
        item.watch.watchList.added = checked;
        new RemoteLogger(inflater.getContext()).logRequest(ApiRequests.setUserFlag(StatsType.TO_WATCH, item.pyTinyId, checked));
    }

    /**
     * Works out the counts from checked alone, so it gives the same result whether or not the flag
     * was already flipped. Marking watched also takes the item off the watchlist: it lowers that
     * count and sends TO_WATCH false. The watched flag is written last and a toast reports the
     * outcome.
     */
    private void setWatched(boolean checked, ContentDetail item) {
        if (checked)
            item.watch.watched.increment();
        else
            item.watch.watched.decrement();

        new RemoteLogger(inflater.getContext()).logRequest(ApiRequests.setUserFlag(StatsType.VIEW, item.pyTinyId, checked));

        if (checked) {
            if (item.watch.watchList.added) {
                item.watch.watchList.decrement();
                item.watch.watchList.added = false;
                setWatchlisted(false, item);
            }
        }

        item.watch.watched.watched = checked;

        AppUtils.showToast(inflater.getContext(), checked ? "Movie marked as Watched." : "Movie marked as Unwatched.");
    }

    /**
     * The same two menu ids act as toggles, so their titles are set from the item's current flags
     * each time the menu opens.
     */
    private void showOverflowMenu(MovieViewHolder holder, int position) {
        PopupMenu overflowMenu = new PopupMenu(holder.overflowButton.getContext(), holder.overflowButton,
                Gravity.RIGHT, 0, R.style.OverFlowPopupMenu);
        overflowMenu.getMenuInflater().inflate(R.menu.menu_release_overflow, overflowMenu.getMenu());

        MenuItem watchlist = overflowMenu.getMenu().findItem(R.id.action_add_to_watch);
        MenuItem watched = overflowMenu.getMenu().findItem(R.id.action_mark_as_watched);

        // The item is fixed when the menu opens, so the handlers act on it even if the list shifts
        // while the menu is up.
        final ContentDetail item = movies.get(position);
        if (item.watch.watched.watched)
            watched.setTitle("Mark as Unwatched");
        else
            watched.setTitle("Mark as Watched");

        if (item.watch.watchList.added)
            watchlist.setTitle("Remove from Watchlist");
        else
            watchlist.setTitle("Add to Watchlist");

        overflowMenu.setOnMenuItemClickListener(row -> onOverflowItemSelected(item, holder, row));
        overflowMenu.show();
        // Puts the overflow icon back when the menu closes, whichever way it is dismissed.
        overflowMenu.setOnDismissListener(menu -> {
            holder.overflowButton.setImageResource(R.drawable.ic_overflow);
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only movie rows load posters. Clearing the Glide request and the drawable stops a reused
        // row from showing the old poster or receiving a late load.
        if (holder instanceof MovieViewHolder) {
            final MovieViewHolder viewHolder = (MovieViewHolder) holder;
            Glide.with(viewHolder.posterView.getContext()).clear(viewHolder.posterView);
            viewHolder.posterView.setImageDrawable(null);
        }
    }

    @Override
    protected List<ContentDetail> getItems() {
        return movies;
    }

    @Override
    public void startLoading() {
        // Empties the shared list in place, so the caller's reference sees it empty too.
        movies.clear();
        loadingPosition = -1;
    }

    /**
     * Set as the poster's image-load listener. When onAction runs, it shows a play button and
     * makes the poster open the gallery viewer, but only when the first gallery entry is a video.
     */
    private class PosterLoadListener implements ActionCallback {

        private ContentDetail movie;
        private ImageView playButton;
        private SyvovanImageView poster;

        public PosterLoadListener(ContentDetail release, ImageView successView, SyvovanImageView posterView) {
            this.playButton = successView;
            this.movie = release;
            this.poster = posterView;
        }

        private void onPlayClicked(View view) {
            // Records a view for the movie id and the first gallery item's id, then opens the
            // viewer at index 0.
            logMetadata(MovieFeedAdapter.this.context, movie.pyTinyId, ((GalleryItem) movie.gallery.getContent().get(0)).getId());
            ImageViewerActivity.startViewer(MovieFeedAdapter.this.context, movie.gallery, movie.name, 0);
        }

        @Override
        public void onAction() {
            // The checks short-circuit, so get(0) runs only on a non-empty content list. The type
            // match ignores case.
            if (movie.gallery != null && movie.gallery.getContent() != null && movie.gallery.getContent().size() > 0 && ((GalleryItem) movie.gallery.getContent().get(0)).getType().equalsIgnoreCase("video")) {
                playButton.setVisibility(View.VISIBLE);
                poster.setOnClickListener(view -> onPlayClicked(view));
            }
            else
                playButton.setVisibility(View.GONE);
        }
    }

    /**
     * Appends to the shared list and rebinds every row.
     */
    public void addItems(List<ContentDetail> data) {
        movies.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * Builds a ChannelInfo from the item's id, name, picture and relUrl and passes it under the
     * "artist" extra. It also records a "movie" recent-search entry stamped in milliseconds before
     * starting the screen.
     */
    protected void openMovieSummary(Context context, ContentDetail item) {
        final ChannelInfo info = new ChannelInfo(item.pyTinyId, item.name,
                item.profilePic, item.relUrl);
        final Intent intent = new Intent(context, MovieSummaryActivity.class);
        intent.putExtra("artist", info);
        AppPreferences.getInstance().addRecentSearch(new FeedItem(item.name, item.profilePic, info,
                "movie", System.currentTimeMillis()));
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list was given.
        return movies != null ? movies.size() : 0;
    }

    /**
     * Finds the first non-null movie whose pyTinyId matches, ignoring case, and puts the
     * engagement on its overall rating if there is one. The index is set before that check, so a
     * matching row is rebound even when it has no rating to update. With no match, nothing is
     * notified.
     */
    public void updateStreamingInfo(String movieId, Engagement engagement) {
        int index = -1;
        for (int i = 0; i < movies.size(); i++) {
            ContentDetail movie = movies.get(i);
            if (movie != null && movie.pyTinyId.equalsIgnoreCase(movieId)) {
                index = i;
                if (movie.ratingReview != null && movie.ratingReview.getOverall() != null)
                    movie.ratingReview.getOverall().engagement = engagement;
                break;
            }
        }

        if (index != -1)
            this.notifyItemChanged(index);
    }

    @Override
    public int getItemViewType(int position) {
        // 1 makes a movie card and 0 a loading row, matching onCreateViewHolder.
        return movies.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder row, int i) {
        if (row instanceof MovieViewHolder) {
            final Context context = inflater.getContext();
            MovieViewHolder holder = (MovieViewHolder) row;
            // Read back by onItemClick to find this row's item.
            holder.itemView.setTag(i);

            final ContentDetail movie = movies.get(i);
            holder.titleText.setText(movie.name);
            final String genre = movie.joinGenres(", ");

            // Joins whichever of release R, language L and genre G are non-empty. All three give
            // "R | L | G". Missing only R gives "L | G". Missing only L gives "R | G". Missing
            // only G gives "R | L". If just one is present, it is shown alone, looked for in the
            // order G, L, R. If none is present, the line is hidden.
            if (TextUtils.isEmpty(genre) || TextUtils.isEmpty(movie.language) || TextUtils.isEmpty(movie.releaseOnDisplay)) {
                if (TextUtils.isEmpty(genre) || TextUtils.isEmpty(movie.language)) {
                    if (TextUtils.isEmpty(movie.releaseOnDisplay) || TextUtils.isEmpty(movie.language)) {
                        if (TextUtils.isEmpty(genre) || TextUtils.isEmpty(movie.releaseOnDisplay)) {
                            if (!TextUtils.isEmpty(genre)) {
                                holder.releaseDateText.setVisibility(View.VISIBLE);
                                holder.releaseDateText.setText(genre);
                            } else if (!TextUtils.isEmpty(movie.language)) {
                                holder.releaseDateText.setVisibility(View.VISIBLE);
                                holder.releaseDateText.setText(movie.language);
                            } else if (!TextUtils.isEmpty(movie.releaseOnDisplay)) {
                                holder.releaseDateText.setVisibility(View.VISIBLE);
                                holder.releaseDateText.setText(movie.releaseOnDisplay);
                            } else {
                                holder.releaseDateText.setVisibility(View.GONE);
                            }
                        } else {
                            holder.releaseDateText.setVisibility(View.VISIBLE);
                            holder.releaseDateText.setText(movie.releaseOnDisplay + "  |  " + genre);
                        }
                    } else {
                        holder.releaseDateText.setVisibility(View.VISIBLE);
                        holder.releaseDateText.setText(movie.releaseOnDisplay + "  |  " + movie.language);
                    }
                } else {
                    holder.releaseDateText.setVisibility(View.VISIBLE);
                    holder.releaseDateText.setText(movie.language + "  |  " + genre);
                }
            } else {
                holder.releaseDateText.setVisibility(View.VISIBLE);
                holder.releaseDateText.setText(movie.releaseOnDisplay + "  |  " + movie.language + "  |  " + genre);
            }

            // Holders are reused, so the play button and poster click are reset here. Only
            // PosterLoadListener turns them back on for video galleries.
            holder.playButton.setVisibility(View.GONE);
            holder.posterView.setOnClickListener(null);
            holder.posterView.setClickable(false);
            holder.posterView.setImageLoadEventsListener(new PosterLoadListener(movie, holder.playButton, holder.posterView));
            // Loads the thumbnail-quality version of profilePic.
            holder.posterView.loadImage(AppUtils.withImageQuality(movie.profilePic, context.getString(R.string.thumbnail)), null);

            holder.itemView.setOnClickListener(view -> onItemClick(context, view));

            // The overflow menu reads item.watch, so the button shows only when watch data exists.
            if (movie.watch != null) {
                holder.overflowButton.setVisibility(View.VISIBLE);
                // Reads the position at click time instead of the bound i, so later inserts or
                // removals do not point the menu at the wrong item.
                holder.overflowButton.setOnClickListener(view -> MovieFeedAdapter.this.onOverflowClick(holder, holder.getAdapterPosition(), view));
            } else {
                holder.overflowButton.setVisibility(View.GONE);
            }

            if (movie.streamingProvider != null &&
                    movie.streamingProvider.available != null &&
                    movie.streamingProvider.available.content != null &&
                    movie.streamingProvider.available.content.size() > 0) {
                holder.streamingLayout.setVisibility(View.VISIBLE);
                // Creates the nested adapter on the first bind of this holder. Later binds hand it
                // the new providers instead of replacing it.
                if (holder.streamingList.getAdapter() == null) {
                    holder.streamingList.setAdapter(new StreamingProvidersListAdapter(movie.streamingProvider.available.content,
                            this.actionHandler, movie.name, movie.getReleaseOnDisplay()));
                } else {
                    ((StreamingProvidersListAdapter)holder.streamingList.getAdapter()).updateProviders(movie.streamingProvider.available.content, movie.name, movie.getReleaseOnDisplay());
                }
            } else {
                holder.streamingLayout.setVisibility(View.GONE);
            }

            // The rating block shows only when both the overall entry and its overallRating exist.
            if (movie.ratingReview != null && movie.ratingReview.getOverall() != null) {
                holder.ratingLayout.setVisibility(View.VISIBLE);
                if (movie.ratingReview.getOverall().overallRating != null) {
                    holder.overallRating.setText(format.format(movie.ratingReview.getOverall().overallRating.rating));
                    // Concatenating with an empty string turns the participant count into text
                    // before setText.
                    holder.ratingsCount.setText(movie.ratingReview.getOverall().overallRating.totalParticipants + "");
                } else {
                    holder.ratingLayout.setVisibility(View.GONE);
                }
            } else {
                holder.ratingLayout.setVisibility(View.GONE);
            }
        } else if (row instanceof ProgressViewHolder) {
            final ProgressViewHolder progress = (ProgressViewHolder) row;
            // Loading rows just start their progress indicator.
            progress.showProgress();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 produces a loading row.
        if (viewType == 1)
            return new MovieViewHolder(inflater.inflate(R.layout.item_movie_feed, parent, false));

        return new ProgressViewHolder(inflater.inflate(R.layout.load_more_progress_dialog_layout, parent, false));
    }

    /**
     * Looks up each card's views once when the holder is created, so binds do not search the
     * layout again.
     */
    public class MovieViewHolder extends RecyclerView.ViewHolder {

        ImageView overflowButton;
        TextView titleText;
        SyvovanImageView posterView;
        TextView releaseDateText;
        ImageView playButton;
        TextView overallRating;
        TextView ratingsCount;
        LinearLayout ratingLayout;
        RelativeLayout streamingLayout;
        RecyclerView streamingList;

        public MovieViewHolder(View v) {
            super(v);
            overallRating = (TextView)v.findViewById(R.id.tv_overall_rating);
            ratingsCount = (TextView)v.findViewById(R.id.tv_overall_ratings_count);
            ratingLayout = (LinearLayout)v.findViewById(R.id.ll_overall_rating);
            this.overflowButton = (ImageView) v.findViewById(R.id.overflow_actions);
            // Context.getDrawable(int) exists from API 21, so older devices keep the layout's own
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                overflowButton.setBackground(overflowButton.getContext().getDrawable(R.drawable.ripple_effect));
            }
            this.titleText = (TextView) v.findViewById(R.id.movie_title);
            this.releaseDateText = (TextView) v.findViewById(R.id.release_date);
            this.posterView = (SyvovanImageView) v.findViewById(R.id.movie_poster);
            this.playButton = (ImageView) v.findViewById(R.id.btn_play_video);
            this.streamingLayout = (RelativeLayout)v.findViewById(R.id.ll_streaming_layout);
            TextView liveStreamingTitle = (TextView) v.findViewById(R.id.live_streaming_title);
            this.streamingList = (RecyclerView)v.findViewById(R.id.rv_streaming_providers);
            // Set once per holder so the nested provider list scrolls sideways. Later binds only
            // swap its adapter data.
            LinearLayoutManager layoutManager = new LinearLayoutManager(MovieFeedAdapter.this.context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            this.streamingList.setLayoutManager(layoutManager);
        }

    }
}
