/*
 * Turns taps on a feed row's popup menu into actions on one Feed. Reviewer actions post to the
 * feed's relUrl through ApiClient, and the copy action puts the feed's JSON on the clipboard. The
 * watchlist and watched items flip flags on the owner's WatchStatus and report them through
 * RemoteLogger. Any handled item then rebinds the adapter given to setPresenter, so the list
 * redraws from the same Feed object this handler changed.
 */
package com.syvovan.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvovan.android.api.data.model.Feed;
import com.syvovan.android.api.data.model.FeedInfo;
import com.syvovan.android.api.data.model.ReviewMeta;
import com.syvovan.android.api.data.model.StatsType;
import com.syvovan.android.api.data.model.WatchStatus;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ErrorHandlingSubscriber;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles the feed overflow menu (menu_feed_overflow): the reviewer actions go to the feed's own
 * URL, the watchlist and watched toggles of a movie owner go through the write queue.
 */
public class FeedItemMenuHandler implements PopupMenu.OnMenuItemClickListener {
    private final Context context;
    private final Feed feed;
    /**
     * Optional; without it the model still changes but nothing is redrawn.
     */
    private RecyclerView.Adapter<?> presenter;

    public FeedItemMenuHandler(Context context, Feed feed) {
        this.context = context;
        this.feed = feed;
    }

    /**
     * The list to rebind after a change, so the row shows the new state.
     */
    public void setPresenter(RecyclerView.Adapter<?> presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // Computed for every item, so a feed without an owner sends a null owner URL.
        String ownerRelUrl = feed.owner != null ? feed.owner.relUrl : null;
        if (id == R.id.action_reviewed) {
            send(ApiClient.getInstance().postMovieEvent(feed.relUrl,
                    new FeedInfo(feed.feedId, true, ownerRelUrl, feed.topLevelCategory)));
        } else if (id == R.id.action_assign) {
            send(ApiClient.getInstance().postEventLog(feed.relUrl,
                    new ReviewMeta(feed.feedId, AppPreferences.getInstance().getUserId(), ownerRelUrl, feed.topLevelCategory)));
        } else if (id == R.id.action_skip || id == R.id.action_refresh) {
            JsonObject body = new JsonObject();
            // Skip and refresh send the same body shape under different keys, for example
            // {"skip":true}. Only skip marks the local feed, and once set it stays set.
            body.addProperty(id == R.id.action_skip ? "skip" : "refresh", true);
            feed.skip = feed.skip || id == R.id.action_skip;
            send(ApiClient.getInstance().postPayload(feed.relUrl, body));
        } else if (id == R.id.copy_meta_data) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("feed", new Gson().toJson(feed)));
            AppUtils.showToast(context, "Copied");
        } else if (id == R.id.action_add_to_watch || id == R.id.action_mark_as_watched) {
            // These two items expect the feed to have an owner with watch state.
            WatchStatus watch = feed.owner.watch;
            if (id == R.id.action_add_to_watch) {
                // Toggled locally first, and the new value is what gets logged; for example, added
                // false becomes true and logs TO_WATCH true.
                watch.watchList.added = !watch.watchList.added;
                logFlag(StatsType.TO_WATCH, watch.watchList.added);
            } else {
                watch.watched.watched = !watch.watched.watched;
                logFlag(StatsType.VIEW, watch.watched.watched);
            }
        } else {
            // Unhandled ids return false so the popup can pass them on to other handling.
            return false;
        }
        if (presenter != null) {
            // notifyDataSetChanged rebinds every row, not only the one that changed.
            presenter.notifyDataSetChanged();
        }
        return true;
    }

    private void logFlag(StatsType type, boolean value) {
        new RemoteLogger(context).logRequest(ApiRequests.setUserFlag(type, feed.owner.ownerId, value));
    }

    /**
     * Fire-and-forget: the subscription is not stored, replies are ignored, and errors are
     * reported by the base subscriber using the menu's context.
     */
    private <T> void send(Observable<T> request) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<T>() {
                    @Override
                    public void onNext(T response) {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    protected Context getContext() {
                        return context;
                    }
                });
    }
}
