/*
 * Abstract fragment that loads a filtered, paged feed into a RecyclerView and, when autoplay is
 * allowed, starts at most one visible video per pass. loadFeed and loadFeedByKey fetch a
 * BrowseConfig on an IO thread and handle it on the main thread through handleFeedResponse,
 * applyResponse and showItems. showItems creates the FeedAdapter on first use and afterwards
 * rebinds the shared feedItems list; loadNextPage appends further pages while nextCursor is
 * non-empty. Each request calls dismissDialogs when subscribed and showProgress when it
 * terminates. A load asked for while the fragment is not resumed is deferred to onResume through
 * pendingRefresh, and EventBus list events adjust list counts on matching items.
 */
package com.syvovan.android.fragments;

import android.annotation.SuppressLint;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.syvovan.android.NewFiltersLoadEvent;
import com.syvovan.android.R;
import com.syvovan.android.activities.FeedSummaryActivity;
import com.syvovan.android.adapters.FeedAdapter;
import com.syvovan.android.api.data.browse.BrowseConfig;
import com.syvovan.android.api.data.feed.Account;
import com.syvovan.android.api.data.feed.AccountList;
import com.syvovan.android.api.data.feed.FeedItem;
import com.syvovan.android.api.data.model.Feed;
import com.syvovan.android.callbacks.ApiCallbacks;
import com.syvovan.android.callbacks.ProgressCallback;
import com.syvovan.android.callbacks.VoidCallback;
import com.syvovan.android.event.ListEvent;
import com.syvovan.android.gallery.GalleryGridType;
import com.syvovan.android.gallery.MediaGalleryGrid;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.util.VideoPlayerHolder;
import com.syvovan.android.views.EndlessScrollListener;
import com.syvovan.android.views.ExtendedViewPager;
import com.syvovan.android.views.SyvovanProgressDialog;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The two helper names are inverted: dismissDialogs sets loading to true and shows an indicator,
 * while showProgress sets loading to false and hides whichever indicator is up.
 */
public abstract class SyvovanFeedFragment extends FiltersBaseFragment implements ProgressCallback, VoidCallback {
    @BindView(R.id.progressLayout)
    protected
    SyvovanProgressDialog mProgressDialog;
    @BindView(R.id.no_results_found_text)
    TextView mEmptyLabel;
    @BindView(R.id.ll_no_results)
    View ll_no_results;
    @BindView(R.id.no_results_found)
    ImageView noResultsImage;
    @BindView(R.id.pull_to_refresh)
    SyvovanSwipeRefreshLayout pullRefreshLayout;
    @BindView(R.id.tv_new_feeds)
    TextView tvNewFeedsLayout;
    @BindView(R.id.tv_back_to_top)
    TextView tvBackToTop;

    /**
     * Registered in onCreateView, onStart and after filter events, and unregistered in
     * onDestroyView; the isRegistered checks keep these calls from registering twice.
     */
    protected EventBus eventBus = EventBus.getDefault();
    /**
     * Stories data. It is replaced only by a response whose stories list is non-empty, so an empty
     * response keeps the previous value. When set, it selects the paging adapter constructor and
     * binding.
     */
    protected AccountList feedData;
    /**
     * The same list instance is handed to the adapter in createAdapter, so it must be cleared and
     * refilled in place rather than reassigned. The comment in onMessageEvent notes that the
     * stories row is a null entry here.
     */
    protected List<Feed> feedItems = new ArrayList<>();
    protected boolean hasLoaded;
    /**
     * Relative URL of the next page. It is null or empty when there is no further page, which
     * makes loadNextPage do nothing.
     */
    protected String nextCursor;
    protected boolean pagingEnabled;
    /**
     * Set by loadFeed when it is called while not resumed; onResume then runs the load instead of
     * markReadFeeds.
     */
    protected boolean pendingRefresh;
    protected boolean loading;
    private FeedAdapter adapter;
    /**
     * False until onResume and again after onPause; loadFeed checks it before sending a request.
     */
    protected boolean resumed;
    private LinearLayoutManager feedLayoutManager;
    /**
     * Holds the last scroll delta used to decide whether the back-to-top label is shown.
     */
    private int scrollDy;
    /**
     * Set by a back-to-top click and cleared once row 0 is fully visible again. While it is set,
     * onScrolled leaves the label alone during the smooth scroll.
     */
    private boolean backToTopActive;
    private Unbinder unbinder;

    public void loadInitialFeed() {
        loadFeed();
    }

    /**
     * Fetches the page at nextCursor, appends its content to feedItems, and rebinds the whole
     * list. doOnTerminate runs on both completion and error, so the load-more indicator is always
     * hidden.
     */
    protected void loadNextPage() {
        // An empty or null cursor means the last page was reached, so no request is made.
        if(!TextUtils.isEmpty(nextCursor)) {
            addSubscription(ApiClient.getInstance().fetchWatchlistPage(nextCursor)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(this::onMoreRequestStart)
                    .doOnTerminate(this::onMoreRequestError)
                    .subscribe(new ErrorHandlingSubscriber<BrowseConfig>() {
                        @Override
                        public void onNext(BrowseConfig response) {
                            if(response.feeds != null) {
                                if(response.feeds.content != null) {
                                    feedItems.addAll(response.feeds.content);
                                }
                                // The cursor is replaced only when the response has a feeds block;
                                // a null nextPageRelUrl stops further paging.
                                nextCursor = response.feeds.nextPageRelUrl;
                            }
                            SyvovanFeedFragment.this.showItems(SyvovanFeedFragment.this.feedItems);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        protected Context getContext() {
                            // This subscriber uses the host activity as its context, whereas the
                            // ones in loadFeed and loadFeedByKey use getContext().
                            return SyvovanFeedFragment.this.getActivity();
                        }

                        @Override
                        protected void onRetry() {
                            SyvovanFeedFragment.this.loadNextPage();
                        }
                    }));
        }
    }

    @Override
    protected void showProgress() {
        // Whichever indicator dismissDialogs chose is hidden here, checked in the same order:
        // pull-to-refresh first, then the full-screen dialog, then the adapter's load-more footer.
        FeedAdapter adapter = (FeedAdapter) mRecycleView.getAdapter();
        loading = false;
        if(pullRefreshLayout != null && pullRefreshLayout.isRefreshing()) {
            pullRefreshLayout.setRefreshing(false);
        } else if(mProgressDialog.isShowing()) {
            hideProgress2();
        } else if(adapter != null)
            adapter.hideLoadMore();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reload; requestCode 100 is the one case handled.
        if(resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 100:

                loadFeed();
                break;
        }
    }

    protected void refreshFeed() {
        loadFeed();
    }

    // Marks stories read elsewhere and moves accounts whose stories are all read to the end
    protected void markReadFeeds() {
        // Comma-separated feed item ids stored in the session; an empty value means there is
        // nothing to apply.
        String items = sessionManager.getStringValue("PREF_HOME_STORIES_READ_FEEDS");
        if(feedData == null || feedData.getContent() == null || TextUtils.isEmpty(items)) {
            return;
        }

        // With ids "a,b" and an account whose items are a and b, both are flagged read and the
        // account is moved to the end.
        List<String> ids = Arrays.asList(items.split(","));
        for(int i = 0, n = feedData.getContent().size(); i < n; i++) {
            Account account = feedData.getContent().get(i);
            boolean read = false;
            if(account.getFeeds() != null && account.getFeeds().getContent() != null) {
                for(FeedItem feedItem : account.getFeeds().getContent()) {
                    if(ids.contains(feedItem.getId())) {
                        feedItem.setRead(true);
                        read = true;
                    }
                }
            }
            if(read) {
                boolean allRead = true;
                for(FeedItem feedItem : account.getFeeds().getContent()) {
                    if(!feedItem.getRead()) {
                        allRead = false;
                    }
                }
                if(allRead) {
                    // Removing and then appending keeps the list size. The fully read account
                    // ends up last, and the account that shifted into index i is checked next.
                    feedData.getContent().remove(i);
                    feedData.getContent().add(account);
                    i--;
                    // Shrinking n keeps the moved account from being visited again. Without it, a
                    // list where every account is fully read would keep cycling.
                    n--;
                }
            }
        }
        // The stored ids are cleared, so each batch is applied only once.
        sessionManager.putString("PREF_HOME_STORIES_READ_FEEDS", "");
        // Only position 0 is redrawn; other rows keep their current binding.
        if(mRecycleView.getAdapter() != null) mRecycleView.getAdapter().notifyItemChanged(0);
    }

    protected int getLayoutResId() {
        return R.layout.fragment_syvovan_feed;
    }

    @Override
    protected void dismissDialogs() {
        FeedAdapter adapter = (FeedAdapter) mRecycleView.getAdapter();
        // Marks a request in flight before choosing an indicator.
        loading = true;
        // A pull-to-refresh already shows its own spinner, so nothing more is shown.
        if(pullRefreshLayout != null && pullRefreshLayout.isRefreshing()) {

        } else if(adapter != null)
            adapter.showLoadMore();
        else {
            ll_no_results.setVisibility(View.GONE);
            mRecycleView.setVisibility(View.GONE);
            showProgress2();

        }
    }

    private void onFeedRequestStart() {
        dismissDialogs();
    }

    private void onFeedRequestError() {
        showProgress();
    }

    private void onRefreshFeedError() {
        showProgress();
    }

    private void onMoreRequestStart() {
        dismissDialogs();
    }

    private void onMoreRequestError() {
        showProgress();
    }

    /**
     * Returns Unit for the refresh listener. Refreshing is set to true before the reload so
     * dismissDialogs sees it and skips the dialog.
     */
    private Unit onPullRefresh() {
        pullRefreshLayout.setRefreshing(true);
        refreshFeed();
        return Unit.INSTANCE;
    }

    protected void onViewReady() {
    }

    /**
     * For each visible row, turns autoplay off and pauses the video on the pager's current slide,
     * or pauses every video in a media grid.
     */
    public void pauseVisibleMedia() {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecycleView.getLayoutManager();
        for (int i = layoutManager.findFirstVisibleItemPosition(); i <= layoutManager.findLastVisibleItemPosition(); i++) {
            View view = mRecycleView.getLayoutManager().findViewByPosition(i);
            if (view != null) {
                ExtendedViewPager pager = (ExtendedViewPager) view.findViewById(R.id.switcher);
                MediaGalleryGrid grid = (MediaGalleryGrid) view.findViewById(R.id.media_grid);
                // A row counts as a pager row only when it has a switcher with a child at its
                // current item; otherwise the grid is checked.
                if(pager != null && pager.getChildAt(pager.getCurrentItem()) != null) {
                    View slideView = pager.getChildAt(pager.getCurrentItem());
                    Object viewHolder = slideView.getTag(R.id.viewHolder);
                    if (viewHolder instanceof VideoPlayerHolder) {
                        VideoPlayerHolder holder = (VideoPlayerHolder) viewHolder;
                        YouTubePlayer player = holder.getPlayer();
                        holder.setAutoPlay(false);
                        if(player != null) {
                            player.pause();
                        }
                    }
                } else if(grid != null) {
                    grid.pauseAllVideos();

                }
            }
        }
    }

    /**
     * Non-empty feed content replaces feedItems in place and is shown. Otherwise the list is
     * hidden and the empty state with its image and text is shown, while feedItems keeps its old
     * entries.
     */
    protected void applyResponse(BrowseConfig response) {
        if(response.feeds != null && response.feeds.content != null && response.feeds.content.size() > 0) {
            this.feedItems.clear();
            this.feedItems.addAll(response.feeds.content);
            showItems(feedItems);
        } else {
            mRecycleView.setVisibility(View.GONE);
            ll_no_results.setVisibility(View.VISIBLE);
            noResultsImage.setImageResource(R.drawable.ic_no_results);
            mEmptyLabel.setText("No results found.");
        }

    }

    /**
     * Detaching the adapter makes the next showItems build a fresh one through createAdapter.
     */
    public void clearAdapter() {
        if(mRecycleView != null)
            mRecycleView.setAdapter(null);
    }

    protected void showProgress2() {
        mProgressDialog.show();
    }

    private void handleFeedResponse(BrowseConfig config) {
        // Stories are taken only when non-empty. The response is then applied, the filter and sort
        // state is copied from the config, and the cursor is reset; with no feeds block it becomes
        // null, which ends paging.
        this.hasLoaded = true;
        AccountList accounts = config.stories;
        if(accounts != null && accounts.getContent() != null && config.stories.getContent().size() > 0) {
            this.feedData = config.stories;
        }
        this.applyResponse(config);
        this.filters = config.filters;
        this.sort = config.sort;
        this.defaultFilters = config.defaultFilters;
        this.defaultSort = config.defaultSort;
        updateFilterSortUi();
        this.nextCursor = config.feeds != null ? config.feeds.nextPageRelUrl : null;
    }

    protected void bindAdapterItems(FeedAdapter adapter, List<Feed> items) {
        if(this.feedData != null) {
            // With stories present, the adapter receives both the feed items and the accounts.
            adapter.setItemsWithPaging(items, this.feedData);
        } else {
            adapter.setItems(items);
        }
    }

    @Override
    protected void refreshData() {
        // Clearing the list and the adapter before loading makes the response rebuild the adapter
        // from scratch.
        this.feedItems.clear();
        clearAdapter();
        this.loadFeed();
    }

    /**
     * Starts at most one video among the visible rows, the first one that qualifies, and pauses
     * every other visible video. playPosition is -1 until one has started. Pager rows qualify only
     * when i is at least layoutManager.findFirstCompletelyVisibleItemPosition(). Grid rows have no such check.
     */
    public void playVisibleMedia() {
        if(mRecycleView == null) return;
        // When autoplay is off, nothing is started and already playing videos are left as they
        // are.
        if(!AppUtils.shouldAutoplay(getContext())) {

            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecycleView.getLayoutManager();
        int playPosition = -1;
        for (int i = layoutManager.findFirstVisibleItemPosition(); i <= layoutManager.findLastVisibleItemPosition(); i++) {
            View view = mRecycleView.getLayoutManager().findViewByPosition(i);
            if (view != null) {
                ExtendedViewPager pager = (ExtendedViewPager) view.findViewById(R.id.switcher);
                MediaGalleryGrid grid = (MediaGalleryGrid) view.findViewById(R.id.media_grid);
                if(pager != null && pager.getChildAt(pager.getCurrentItem()) != null) {
                    View slideView = pager.getChildAt(pager.getCurrentItem());
                    Object viewHolder = slideView.getTag(R.id.viewHolder);
                    if (viewHolder instanceof VideoPlayerHolder) {
                        VideoPlayerHolder holder = (VideoPlayerHolder) viewHolder;
                        YouTubePlayer player = holder.getPlayer();
                        // Example: rows 3 to 5 are visible and row 4 is the first completely
                        // visible one. The pager video in row 3 is paused, the one in row 4 plays,
                        // and the one in row 5 is paused because playPosition is now 4.
                        if(playPosition == -1 && i >= layoutManager.findFirstCompletelyVisibleItemPosition()) {
                            holder.setAutoPlay(true);
                            holder.play();
                            playPosition = i;
                        } else {
                            holder.setAutoPlay(false);
                            if(player != null) {
                                player.pause();
                            }
                        }
                    }
                } else if(grid != null && grid.getMGridType() != null) {
                    // A post without images has a grid with no grid type.
                    GalleryGridType type = grid.getMGridType();
                    View rootView = grid.findViewById(R.id.grid_container);
                    // Every placeholder in the grid is checked; the first video placeholder plays
                    // only if no earlier row started one, and the rest are paused.
                    for(Integer resId : type.getPlaceholders()) {
                        View placeHolderView = rootView.findViewById(resId);
                        if(placeHolderView.getTag(R.id.viewHolder) != null &&
                                placeHolderView.getTag(R.id.viewHolder) instanceof VideoPlayerHolder) {
                            VideoPlayerHolder holder = (VideoPlayerHolder) placeHolderView.getTag(R.id.viewHolder);
                            YouTubePlayer player = holder.getPlayer();
                            if(playPosition == -1) {
                                holder.setAutoPlay(true);
                                holder.play();
                                playPosition = i;
                            } else {
                                holder.setAutoPlay(false);
                                if(player != null) {
                                    player.pause();
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    private void playVisibleMediaDelayed() {
        playVisibleMedia();
    }

    /**
     * An empty list changes nothing on screen. The adapter is read back from the RecyclerView each
     * time, so after clearAdapter a new one is created and wired up.
     */
    protected void showItems(List<Feed> summaryStoryList) {
        this.adapter = (FeedAdapter) mRecycleView.getAdapter();
        if(summaryStoryList.size() > 0) {
            mRecycleView.setVisibility(View.VISIBLE);
            ll_no_results.setVisibility(View.GONE);
            if(this.adapter != null) {
                bindAdapterItems(this.adapter, summaryStoryList);
            } else {
                if (summaryStoryList != null && !summaryStoryList.isEmpty()) {
                    mRecycleView.setVisibility(View.VISIBLE);
                    this.adapter = createAdapter();
                    mRecycleView.setAdapter(adapter);
                    this.adapter.setFeedListener(this);

                    this.adapter.setLoadMoreListener(this);
                    // Receivers registered here are unregistered in onDestroyView.
                    this.adapter.registerReceivers();


                }
            }
            // Autoplay waits 2000 ms after binding; the handler is created on the main thread that
            // delivers the responses.
            new Handler().postDelayed(this::playVisibleMediaDelayed, 2000);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);


        // host comes from the base class; when it is present, it is marked active.
        if(host != null) host.setActive(true);


        // feedLayoutManager is created in onCreateView, which runs before this callback.
        mRecycleView.addOnScrollListener(new EndlessScrollListener(feedLayoutManager) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Autoplay is re-evaluated only when scrolling stops, not on every scroll
                    // step.
                    playVisibleMedia();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecycleView.getLayoutManager());
                if (tvBackToTop != null) {
                    if (!backToTopActive) {
                        scrollDy = dy;
                        // The label is hidden at the top of the list or while the new-feeds label
                        // is visible. Otherwise it is shown while scrolling up (dy <= 0) and
                        // hidden while scrolling down.
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0 || tvNewFeedsLayout.getVisibility() == View.VISIBLE
                                ) {
                            tvBackToTop.setVisibility(View.GONE);
                        } else {
                            if (scrollDy <= 0) {
                                tvBackToTop.setVisibility(View.VISIBLE);
                            } else {
                                scrollDy = 0;
                                tvBackToTop.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // Reaching the top ends the suppression started by a back-to-top click.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    backToTopActive = false;
                }
            }

            @Override
            public boolean isLoading() {
                return pagingEnabled;
            }

            @Override
            public boolean isLastPage() {
                return loading;
            }

            @Override
            protected void loadMore() {
                // The next-page request is sent only when nextCursor is non-empty.
                loadNextPage();
            }
        });

        // At this point resumed is still false, so this only sets pendingRefresh, and the request
        // is sent from onResume.
        loadInitialFeed();
    }

    @OnClick
    @Optional
    public void onBackToTopClick() {
        // Set before scrolling, so onScrolled does not show the label again during the smooth
        // scroll.
        backToTopActive = true;
        tvBackToTop.setVisibility(View.GONE);
        mRecycleView.smoothScrollToPosition(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        // Undoes registerReceivers from showItems before the view goes away.
        if(adapter != null) {
            this.adapter.unregisterReceivers();

        }
        super.onDestroyView();
        if(unbinder != null) {
            // Unbinding nulls the bound view fields, so they must not be used after this point.
            unbinder.unbind();
            unbinder = null;
        }
        if(eventBus.isRegistered(this))
            eventBus.unregister(this);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        // The layout comes from getLayoutResId, which can be overridden.
        View view = inflater.inflate(getLayoutResId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        if(pullRefreshLayout != null) {
            // The pull listener is attached only when the layout has a pull-to-refresh view,
            // because that binding is optional.
            pullRefreshLayout.setOnRefreshListener(this::onPullRefresh);
        }
        if(!eventBus.isRegistered(this))
            eventBus.register(this);
        // Hook called after binding and event registration and before the RecyclerView is
        // configured; it is empty here.
        onViewReady();

        feedLayoutManager = new LinearLayoutManager(getActivity());
        feedLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecycleView.setLayoutManager(feedLayoutManager);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());

        attachScrollListener(mRecycleView);

        return view;
    }

    @Override
    public void onMessageEvent(NewFiltersLoadEvent event) {
        super.onMessageEvent(event);
        // The base class unregisters this fragment here; list events still need to reach it.
        if(!eventBus.isRegistered(this))
            eventBus.register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The base class unregisters this fragment when it stops.
        if(!eventBus.isRegistered(this))
            eventBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Media is paused, and any loadFeed call until the next onResume is deferred.
        resumed = false;
        pauseVisibleMedia();
    }

    @Override
    public void onItemClick(Object o, int i) {

        // The click code doubles as the request code: 200 opens the feed summary by relUrl, and
        // 300 opens the owner's summary screen chosen from the owner's relUrl.
        Intent intent = null;
        Feed feed = (Feed) o;
        switch (i) {
            case 200:
                intent = new Intent(getActivity(), FeedSummaryActivity.class);
                intent.putExtra("relUrl", feed.relUrl);
                break;
            case 300:
                intent = new Intent(getActivity(), AppUtils.getSummaryActivityClass(feed.owner.relUrl));
                intent.putExtra("artist", feed.owner);
                break;
        }
        startActivityForResult(intent, i);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // A deferred load takes the place of applying read stories; either way, autoplay is
        // re-checked afterwards.
        if(pendingRefresh) {

            loadFeed();
        }
        else markReadFeeds();
        playVisibleMedia();
    }

    protected FeedAdapter createAdapter() {
        // Both constructors share feedItems, and both require the host activity to implement
        // ApiCallbacks; the stories variant is used once feedData is set.
        return this.feedData != null ? new FeedAdapter(getActivity(), feedItems,
                (ApiCallbacks) getActivity(), getLifecycle(), feedData)
                : new FeedAdapter(getActivity(), feedItems, (ApiCallbacks) getActivity(), getLifecycle());
    }

    /**
     * Sends the request with the current path, filters and sort; the response replaces the list
     * through handleFeedResponse.
     */
    public void loadFeed() {

        // Example: called while paused, the flag ends up true and no request is made; onResume
        // then calls again with resumed true, the flag resets to false, and the request goes out.
        pendingRefresh = false;
        if(!resumed) {
            pendingRefresh = true;
            return;
        }

        String path = getFeedPath();
        // A null path makes this method do nothing.
        if(path == null) return;
        String filterJson = getFiltersJson();
        String sortJson = getSortJson();
        addSubscription(ApiClient.getInstance().fetchWatchlistFiltered(path, filterJson, sortJson)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onPageRequestStart)
                .doOnTerminate(this::onFeedRequestError)
                .subscribe(new ErrorHandlingSubscriber<BrowseConfig>() {
                    @Override
                    protected void showTimeoutError(Context context) {
                        // Timeout messages are shown only when there is nothing on screen;
                        // existing items stay visible without an alert.
                        if (feedItems == null || feedItems.isEmpty()) {
                            super.showTimeoutError(context);
                        }
                    }

                    @Override
                    public void onNext(BrowseConfig browseConfig) {
                        if(browseConfig != null) {
                            SyvovanFeedFragment.this.handleFeedResponse(browseConfig);
                        }
                    }


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    protected Context getContext() {
                        return SyvovanFeedFragment.this.getContext();
                    }

                    @Override
                    protected void onRetry() {
                        // A retry repeats the whole load with the current filters and sort.
                        SyvovanFeedFragment.this.loadFeed();
                    }


                }));
    }

    private void onPageRequestStart() {
        dismissDialogs();
    }

    /**
     * @return the default feed path
     */
    protected String getFeedPath() {
        return "/feed";
    }

    /**
     * Loads a feed by relative key and handles the response like loadFeed, replacing items,
     * stories, filters and the cursor; a retry calls loadFeed.
     */
    protected void loadFeedByKey(final String feedKey) {

        addSubscription(ApiClient.getInstance().fetchWatchlistPage(feedKey)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(SyvovanFeedFragment.this::onFeedRequestStart)
                .doOnTerminate(SyvovanFeedFragment.this::onRefreshFeedError)
                .subscribe(new ErrorHandlingSubscriber<BrowseConfig>() {

                    @Override
                    protected void showTimeoutError(Context context) {
                        if (feedItems == null || feedItems.isEmpty()) {
                            super.showTimeoutError(context);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(BrowseConfig browseConfig) {
                        if(browseConfig != null) {
                            SyvovanFeedFragment.this.handleFeedResponse(browseConfig);
                        }


                    }

                    @Override
                    protected Context getContext() {
                        return SyvovanFeedFragment.this.getContext();
                    }

                    @Override
                    protected void onRetry() {
                        SyvovanFeedFragment.this.loadFeed();
                    }
                }));
    }

    protected void hideProgress2() {
        // Counterpart of showProgress2; it is called from showProgress only while the dialog is
        // showing.
        mProgressDialog.hide();
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    @Override
    public void onProgressStart() {

    }

    public void onFeedHidden() {

    }

    /**
     * Runs on the main thread. Finds the first non-null feed whose feedId matches the event's item
     * id, ignoring case, and adjusts its list count. An add event adds one and any other type
     * subtracts one, so a count of 4 becomes 5 or 3. It then sets the in-my-lists flag from the
     * event and redraws that row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListEvent listEvent) {
        int idx = -1;
        for(Feed feed : feedItems) {
            // The stories row is a null entry in the same list.
            if(feed != null && feed.feedId.equalsIgnoreCase(listEvent.getItemId())) {
                idx = feedItems.indexOf(feed);
                int count = 0;
                if (listEvent.getEventType().equalsIgnoreCase("SYVOVAN_LIST_ITEM_ADD_EVENT")) {
                    count = feed.lists.getCount();
                    ++count;
                } else {
                    count = feed.lists.getCount();
                    --count;
                }
                feed.lists.setCount(count);
                feed.lists.setExistsInMyLists(listEvent.isSelected());
                break;
            }
        }
        if(idx != -1) {
            // The row is redrawn only when a match was found.
            adapter.notifyItemChanged(idx);
        }
    }
}
