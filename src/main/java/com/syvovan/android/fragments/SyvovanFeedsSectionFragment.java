/*
 * Shows one feed section whose address comes from the "rel_url" argument, with filters, sort,
 * cursor paging and a new-feeds banner. loadFeeds either uses a BrowseConfig passed in the "feed"
 * argument or fetches the section when forced or when none was passed. Both paths end in
 * handleFeedResponse, which stores the cursor, stories, filters and sort, applies the content and
 * records the newest feed time. loadNextPage follows nextCursor and appends to feedItems. Loads
 * requested while not resumed only set pendingRefresh, and onResume loads once, after which it
 * only marks feeds read.
 */
package com.syvovan.android.fragments;

import android.content.Context;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Optional;

import com.syvovan.android.R;
import com.syvovan.android.adapters.FeedAdapter;
import com.syvovan.android.api.data.browse.BrowseConfig;
import com.syvovan.android.api.data.model.Feed;
import com.syvovan.android.callbacks.ApiCallbacks;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.ErrorHandlingSubscriber;

import java.util.List;

public class SyvovanFeedsSectionFragment extends SyvovanFeedFragment {

    /**
     * Relative address of the section; loadFeeds does nothing while it is null or empty.
     */
    private String relUrl;
    /**
     * Section id, used as the preferences key for its read state.
     */
    private String feedId;

    /**
     * Banner tap: it hides the banner, jumps to the top, shows the refresh spinner and forces a
     * network load that bypasses the "feed" argument.
     */
    @Optional
    @OnClick
    public void onSeeNewFeedsClick() {
        tvNewFeedsLayout.setVisibility(View.GONE);
        mRecycleView.smoothScrollToPosition(0);
        pullRefreshLayout.setRefreshing(true);
        loadFeeds(true);
    }

    @OnTouch
    boolean onTouch(View view, MotionEvent motionEvent) {
        hideProgress();
        return false;
    }

    @Override
    protected String getScreenName() {
        return "";
    }

    @Override
    protected void setScreenName(String screenName) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_syvovan_feed_section;
    }

    @Override
    public void loadInitialFeed() {
    }

    /**
     * Unforced load, so data passed in the arguments is used when present.
     */
    @Override
    public void loadFeed() {
        loadFeeds(false);
    }

    private void onMoreRequestError() {
        dismissDialogs();
    }

    private void onSectionSubscribed() {
        dismissDialogs();
    }

    private void onSectionFinished() {
        showProgress();
    }

    private void onFeedsFinished() {
        showProgress();
    }

    /**
     * Saves the newest feed time under feedId and false under feedId + "READ_STATUS". It does so
     * only when items exist, the time is positive and neither filters nor sort are modified. For
     * example, feedId "news" with time 42 writes 42 to "news" and false to "newsREAD_STATUS".
     */
    private void markFeedsRead(Long latestFeedOccurredAt) {
        if (feedItems != null && feedItems.size() > 0) {
            if (latestFeedOccurredAt != null && latestFeedOccurredAt > 0 && !hasPendingFeeds()) {
                preferences.putLong(feedId, latestFeedOccurredAt);
                preferences.putBoolean(feedId + "READ_STATUS", false);
            }
        }
    }

    @Override
    protected void loadNextPage() {
        // An empty or null cursor means there are no more pages.
        if (TextUtils.isEmpty(nextCursor)) {
            return;
        }

        addSubscription(ApiClient.getInstance().fetchWatchlistPage(nextCursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> onMoreRequestError())
                .doOnTerminate(() -> onFeedsFinished())
                .subscribe(new ErrorHandlingSubscriber<BrowseConfig>() {
                    @Override
                    public void onNext(BrowseConfig feeds) {
                        if (feeds != null && feeds.feeds != null) {
                            hasLoaded = true;
                            // The cursor is updated even when the page is empty; new items are
                            // appended to feedItems and the whole list is passed to showItems.
                            nextCursor = feeds.feeds.nextPageRelUrl;
                            if (!feeds.feeds.content.isEmpty()) {
                                feedItems.addAll(feeds.feeds.content);
                                showItems(feedItems);
                            }
                        }
                    }

                    @Override
                    protected Context getContext() {
                        return SyvovanFeedsSectionFragment.this.getContext();
                    }

                    // Timeout errors are shown only when no items are on screen, so a failed page
                    // leaves the loaded list in place.
                    @Override
                    protected void showTimeoutError(Context context) {
                        if (null == feedItems || feedItems.isEmpty()) {
                            super.showTimeoutError(context);
                        }
                    }

                    @Override
                    protected void onRetry() {
                        loadNextPage();
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    @Override
    protected void refreshFeed() {
        loadFeeds(true);
    }

    @Override
    protected FeedAdapter createAdapter() {
        // With stories from a response, the adapter is built with them as extra paging data,
        // otherwise with the items only; bindAdapterItems follows the same choice.
        if (feedData != null)
            return new FeedAdapter(getActivity(), feedItems,
                    (ApiCallbacks) getActivity(), getLifecycle(), feedData);
        else return new FeedAdapter(getActivity(), feedItems,
                (ApiCallbacks) getActivity(), getLifecycle());
    }

    @Override
    protected void bindAdapterItems(FeedAdapter feedAdapter, List<Feed> feedItems) {
        if (feedData != null) {
            feedAdapter.setItemsWithPaging(feedItems, feedData);
        } else {
            super.bindAdapterItems(feedAdapter, feedItems);
        }
    }

    /**
     * forceRefresh skips the "feed" argument and always fetches.
     */
    public void loadFeeds(final boolean forceRefresh) {
        pendingRefresh = false;
        if (!resumed) {
            pendingRefresh = true;
            return;
        }
        if (relUrl == null || relUrl.isEmpty()) return;

        if (tvNewFeedsLayout != null) {
            tvNewFeedsLayout.setVisibility(View.GONE);
        }

        // getArguments is dereferenced, so the fragment must have arguments; a parcelable under
        // "feed" serves as the response without a request.
        BrowseConfig browse = getArguments().getParcelable("feed");
        if (browse != null && !forceRefresh) {
            handleFeedResponse(browse);
        } else {
            addSubscription(ApiClient.getInstance().fetchWatchlistFiltered(relUrl, getFiltersJson(), getSortJson())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(() -> onSectionSubscribed())
                    .doOnTerminate(() -> onSectionFinished())
                    .subscribe(new ErrorHandlingSubscriber<BrowseConfig>() {
                        @Override
                        public void onNext(BrowseConfig feeds) {
                            if (feeds != null && feeds.feeds != null) {
                                handleFeedResponse(feeds);
                            }
                        }

                        @Override
                        protected Context getContext() {
                            return SyvovanFeedsSectionFragment.this.getActivity();
                        }

                        // Same rule as for next pages: errors are hidden while items are shown.
                        @Override
                        protected void showTimeoutError(Context context) {
                            if (null == feedItems || feedItems.isEmpty()) {
                                super.showTimeoutError(context);
                            }
                        }

                        @Override
                        protected void onRetry() {
                            // Retry keeps the same forceRefresh value.
                            loadFeeds(forceRefresh);
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        }
    }

    /**
     * Stories replace feedData only when non-empty, so an earlier set stays otherwise. The final
     * markFeedsRead call reads feeds.feeds, so both feeds and feeds.feeds must be non-null.
     */
    private void handleFeedResponse(BrowseConfig feeds) {
        hasLoaded = true;
        if (feeds != null && feeds.feeds != null) {
            nextCursor = feeds.feeds.nextPageRelUrl;
        }
        if (feeds.stories != null && feeds.stories.getContent() != null
                && feeds.stories.getContent().size() > 0) {
            feedData = feeds.stories;
        }
        applyResponse(feeds);
        filters = feeds.filters;
        defaultFilters = feeds.defaultFilters;
        sort = feeds.sort;
        defaultSort = feeds.defaultSort;
        updateFilterSortUi();
        markFeedsRead(feeds.feeds.latestFeedOccurredAt);
    }

    /**
     * True when the current filters or sort report isModified, which keeps markFeedsRead from
     * recording a read time.
     */
    public boolean hasPendingFeeds() {
        return (filters != null && filters.isModified())
                || (sort != null && sort.isModified());
    }

    @Override
    protected void refreshData() {
        // Clears items and adapter, then runs an unforced load, which reuses the "feed" argument
        // when present.
        feedItems.clear();
        clearAdapter();
        loadFeed();
    }

    public void showNewFeedsButton() {
        // The banner appears only after a first load and when the layout has it; the back-to-top
        // label is hidden while it shows.
        if(!hasLoaded || tvNewFeedsLayout==null) return;
        tvNewFeedsLayout.setVisibility(View.VISIBLE);
        if (tvBackToTop != null) {
            tvBackToTop.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume loads; later ones only call markReadFeeds.
        if (!hasLoaded) {
            loadFeed();
        } else {
            markReadFeeds();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            relUrl = bundle.getString("rel_url");
            feedId = bundle.getString("id");
        }
    }
}
