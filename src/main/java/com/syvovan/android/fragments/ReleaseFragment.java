/*
 * Shows a paged list of movie releases for one release type taken from the "type" argument, with
 * search, pull-to-refresh, endless scrolling and a country picker. Each first-page load goes
 * through loadReleases. It picks an endpoint from the type and sends filters, sort, country id and
 * search text. It then stores the returned filters, sort, country options and next-page link
 * before handing the items to showItems. Scrolling to the end calls loadNextPage, which follows
 * nextPageUrl and appends. Loads requested while the fragment is not resumed are parked in the
 * pending fields and replayed by onResume.
 */
package com.syvovan.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.syvovan.android.CountryFiltersLoadEvent;
import com.syvovan.android.R;
import com.syvovan.android.activities.ReleasesHomeActivity;
import com.syvovan.android.adapters.MovieFeedAdapter;
import com.syvovan.android.api.data.catalog.ListingPage;
import com.syvovan.android.api.data.feedback.Engagement;
import com.syvovan.android.api.data.filter.Option;
import com.syvovan.android.api.data.filter.OptionGroup;
import com.syvovan.android.api.data.model.ContentDetail;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.views.EndlessScrollListener;
import com.syvovan.android.views.SyvovanCountriesBottomSheet;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;
import com.syvovan.android.views.imageloader.SyvovanImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Only a submitted query starts a search; text changes are ignored.
 */
public class ReleaseFragment extends FiltersBaseFragment implements SearchView.OnQueryTextListener {
    @BindView(R.id.swipe_layout)
    SyvovanSwipeRefreshLayout mPullRefreshLayout;
    @BindView(R.id.no_results_found)
    ImageView mNoResultsFoundImg;
    @BindView(R.id.no_results_found_text)
    TextView mNoResultsFoundText;
    @BindView(R.id.ll_no_results)
    RelativeLayout ll_no_results;
    @BindView(R.id.tv_country_filter)
    TextView countryFilter;
    @BindView(R.id.iv_country_flag)
    SyvovanImageView ivCountryFlag;
    @BindView(R.id.ll_country_filter)
    View llCountryFilter;
    private LinearLayoutManager layoutManager;
    /**
     * Country options from the last response that had any; selectedCountryIndex indexes into its
     * options list.
     */
    OptionGroup countryFilters;

    private String releaseType;
    /**
     * True while a page request is outstanding, so loadMore does not start a second one;
     * dismissDialogs sets it on subscribe, and showProgress and the response handlers clear it.
     */
    private boolean loadingPage;
    /**
     * True only between onResume and onPause; loadReleases defers its request while it is false.
     */
    private boolean resumed;
    private Unbinder unbinder;
    /**
     * Relative link to the next page from the last response; null means no further page, which
     * stops both loadNextPage and loadMore.
     */
    private String nextPageUrl;
    /**
     * Search text in effect when the last response arrived; onQueryTextSubmit compares against it
     * to skip repeat searches.
     */
    private String lastQuery;
    /**
     * The running debounce timer, if any; cancelSearch unsubscribes it.
     */
    private Subscription searchDisposable;
    private MovieFeedAdapter itemAdapter;
    /**
     * These three hold the one request deferred while not resumed; a later deferred call
     * overwrites an earlier one.
     */
    private boolean pendingLoad;
    private String pendingType;
    private boolean pendingForceRefresh;
    /**
     * -1 means no country chosen, in which case no country id is sent.
     */
    private int selectedCountryIndex = -1;

    private boolean queryCleared;
    private List<ContentDetail> cachedItems;
    /**
     * Static, so it is shared by every ReleaseFragment instance until onDestroy sets it to null.
     */
    private static String searchQuery;

    private void onSearchFinally() {
        showProgress();
    }

    private void onSearchSubscribed() {
        dismissDialogs();
    }


    private void onPageFinally() {
        showProgress();
    }

    private Unit refreshFromPull() {
        // Marking the layout as refreshing first makes dismissDialogs skip the footer loading row,
        // and makes showProgress stop the spinner instead of removing that row. The adapter stays
        // attached, so showItems reuses it.
        mPullRefreshLayout.setRefreshing(true);
        nextPageUrl = null;
        cachedItems = null;
        loadReleases(releaseType, false);
        return Unit.INSTANCE;
    }


    /**
     * Runs on the main thread when the debounce timer fires; it drops the current adapter so the
     * results build a fresh list from page one.
     */
    private void onDebouncedSearch(Long tick) {
        clearAdapter();
        loadReleases(releaseType, false);
    }

    /**
     * Detaching the adapter makes showItems build a new MovieFeedAdapter for the next non-empty
     * result instead of appending; nextPageUrl is reset so paging restarts.
     */
    private void clearAdapter() {
        if (mRecycleView != null)
            mRecycleView.setAdapter(null);
        nextPageUrl = null;
    }

    /**
     * Each call cancels the previous timer, so only a submit followed by 750 ms without another
     * submit reaches onDebouncedSearch. The timer waits on the io scheduler and delivers on the
     * main thread because the callback touches views.
     */
    private void startDebouncedSearch() {
        cancelSearch();

        searchDisposable = Observable.timer(750, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> this.onDebouncedSearch(tick));
    }

    /**
     * With isPaginatingFilter true (a next page), the empty view is hidden and an empty page
     * leaves the list as it is. With false, an empty result shows the no-results view, using the
     * search image and hiding the text while a search is active. Non-empty items go to the
     * attached adapter, or to a new one when none is attached.
     */
    private void showItems(List<ContentDetail> items, boolean isPaginatingFilter) {
        boolean hasItems = items != null && !items.isEmpty();
        ll_no_results.setVisibility(hasItems || isPaginatingFilter ? View.GONE : View.VISIBLE);
        if (!isPaginatingFilter) {
            if (hasItems) {
                ll_no_results.setVisibility(View.GONE);
                mRecycleView.setVisibility(View.VISIBLE);
                if (releaseType.equalsIgnoreCase("Streaming")) {
                    llCountryFilter.setVisibility(View.VISIBLE);
                }
            } else {
                ll_no_results.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(searchQuery)) {
                    mNoResultsFoundImg.setImageResource(R.drawable.ic_no_results);
                    mNoResultsFoundText.setVisibility(View.VISIBLE);
                } else {
                    mNoResultsFoundImg.setImageResource(R.drawable.no_search_results_found);
                    mNoResultsFoundText.setVisibility(View.GONE);
                }
                mRecycleView.setVisibility(View.GONE);
            }
        }
        if (hasItems) {
            itemAdapter = (MovieFeedAdapter) mRecycleView.getAdapter();
            if (itemAdapter != null) {
                // For a first page on an existing adapter, startLoading is called and the list
                // scrolled to the top before the items are appended; next pages are appended
                // without scrolling.
                if(!isPaginatingFilter) {
                    itemAdapter.startLoading();
                    mRecycleView.smoothScrollToPosition(0);
                }
                itemAdapter.addItems(items);
            } else {
                itemAdapter = new MovieFeedAdapter(getActivity(), items, (ReleasesHomeActivity) getActivity());
                mRecycleView.setAdapter(itemAdapter);
            }
        }
        mRecycleView.setVisibility(View.VISIBLE);
    }

    private void cancelSearch() {
        if (searchDisposable != null) {
            searchDisposable.unsubscribe();
            searchDisposable = null;
        }
    }

    /**
     * Loads the first page for type. pagingFilter is passed on to showItems as isPaginatingFilter.
     */
    private void loadReleases(String type, boolean pagingFilter) {
        pendingLoad = false;
        if (!resumed) {
            pendingLoad = true;
            pendingType = type;
            pendingForceRefresh = pagingFilter;
            return;
        }
        String search = null;
        String countryId = null;

        // A country id is sent only when an index is selected and both the country view and the
        // option list exist; the index must lie inside countryFilters.options.
        if (selectedCountryIndex != -1 && countryFilter != null && countryFilters != null) {
            countryId = countryFilters.options.get(selectedCountryIndex).getId();
        }

        if (searchQuery != null && !searchQuery.isEmpty()) {
            search = searchQuery;
        }
        // Endpoint is chosen by type, ignoring case. "upcoming" and "latest" get their own paths,
        // and any other value, including "Streaming", uses the streaming path. For example,
        // "Latest" gives /movies/releases/latest.
        String entryPoint = "/movies/releases/streaming";
        if (type.equalsIgnoreCase("upcoming")) {
            entryPoint = "/movies/releases/upcoming";
        } else if (type.equalsIgnoreCase("latest")) {
            entryPoint = "/movies/releases/latest";
        }
        // doOnSubscribe starts the loading state through dismissDialogs, and doOnTerminate ends it
        // through showProgress on both success and error.
        addSubscription(ApiClient.getInstance().searchMovies(entryPoint, getFiltersJson(), getSortJson(), countryId,
                search)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> onLoadSubscribed())
                .doOnTerminate(() -> onSearchFinally())
                .subscribe(new ErrorHandlingSubscriber<ListingPage>() {
                    @Override
                    public void onNext(ListingPage feeds) {
                        // Filters and sort from the response replace the fragment's own before the
                        // filter/sort UI is refreshed.
                        lastQuery = searchQuery;
                        defaultFilters = feeds.getDefaultFilters();
                        filters = feeds.getFilters();
                        defaultSort = feeds.getDefaultSort();
                        sort = feeds.getSort();
                        updateFilterSortUi();
                        if (TextUtils.isEmpty(searchQuery)) {
                            queryCleared = true;
                        }
                        List<ContentDetail> items = new ArrayList<>();

                        if (feeds != null) {
                            if (feeds.getMovies() != null && feeds.getMovies().getContent() != null && feeds.getMovies().getContent().size() > 0) {
                                items = feeds.getMovies().getContent();
                                nextPageUrl = feeds.getMovies().getNextPageRelUrl();
                            } else {
                                nextPageUrl = null;
                            }
                            // When the response carries country options, they become the current
                            // list. The first option marked as default selection sets
                            // selectedCountryIndex, the label and the flag. This runs on every
                            // such response, so the server's default marking decides the index
                            // after each load.
                            if (feeds.getCountry() != null && feeds.getCountry().options != null && feeds.getCountry().options.size() > 0) {
                                countryFilters = feeds.getCountry();
                                llCountryFilter.setVisibility(View.VISIBLE);
                                for (int i = 0; i < feeds.getCountry().options.size(); i++) {
                                    Option option = feeds.getCountry().options.get(i);
                                    if (option.isDefaultSelection()) {
                                        selectedCountryIndex = i;
                                        countryFilter.setText(option.getDisplay());
                                        ivCountryFlag.loadImage(AppUtils.withImageQuality(option.getFlagUrl(), getString(R.string.thumbnail)), null);
                                        break;
                                    }
                                }
                                // The fragment registers on the event bus only when the picker
                                // opens, and onMessageEvent unregisters it on the reply. The sheet
                                // receives the options as JSON and the current index.
                                countryFilter.setOnClickListener((icountry) -> {
                                    if (!eventBus.isRegistered(ReleaseFragment.this))
                                        eventBus.register(ReleaseFragment.this);
                                    SyvovanCountriesBottomSheet syvovanCountriesBottomSheet = new SyvovanCountriesBottomSheet();
                                    Bundle args = new Bundle();
                                    Gson gson = new Gson();
                                    String sFilters = gson.toJson(feeds.getCountry());
                                    args.putString("countryFilters", sFilters);
                                    args.putInt("selectedPosition", selectedCountryIndex);
                                    syvovanCountriesBottomSheet.setArguments(args);
                                    syvovanCountriesBottomSheet.show(getChildFragmentManager(), "Filters Dialog");
                                });
                            }
                        }
                        // Cleared here as well as in showProgress, so paging is allowed again once
                        // the page is shown.
                        loadingPage = false;
                        showItems(items, pagingFilter);
                    }

                    @Override
                    protected Context getContext() {
                        return ReleaseFragment.this.getContext();
                    }

                    @Override
                    protected void onRetry() {
                        loadReleases(type, pagingFilter);
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Appends the page at nextPageUrl. Each response updates nextPageUrl, and an empty page sets
     * it to null, which ends paging.
     */
    private void loadNextPage() {
        if (nextPageUrl == null) {
            return;
        }

        // Same loading hooks as the first-page load: dismissDialogs adds the footer loading row on
        // subscribe, and showProgress removes it on termination.
        addSubscription(ApiClient.getInstance().fetchMovieGenres(nextPageUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> onSearchSubscribed())
                .doOnTerminate(() -> onPageFinally())
                .subscribe(new ErrorHandlingSubscriber<ListingPage>() {
                    @Override
                    public void onNext(ListingPage feeds) {
                        lastQuery = searchQuery;
                        if (TextUtils.isEmpty(searchQuery)) {
                            queryCleared = true;
                        }
                        List<ContentDetail> items = new ArrayList<>();

                        if (feeds != null) {
                            if (feeds.getMovies() != null && feeds.getMovies().getContent() != null && feeds.getMovies().getContent().size() > 0) {
                                items = feeds.getMovies().getContent();
                                nextPageUrl = feeds.getMovies().getNextPageRelUrl();
                            } else {
                                nextPageUrl = null;
                            }
                        }
                        loadingPage = false;
                        // Always shown as a next page, so the current items stay and the empty
                        // state is not shown.
                        showItems(items, true);
                    }

                    @Override
                    protected Context getContext() {
                        return ReleaseFragment.this.getContext();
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

    private void onLoadSubscribed() {
        dismissDialogs();
    }

    /**
     * Forwards an engagement update for one item to the adapter; itemAdapter must already be set,
     * which happens once showItems or the progress methods have seen an attached adapter.
     */
    public void notifyItemAction(String id, Engagement action) {
        itemAdapter.updateStreamingInfo(id, action);
    }

    @Override
    protected void showProgress() {
        // Ends the loading state: it allows paging again, then stops the pull spinner if it is
        // running, otherwise removes the adapter's footer loading row. itemAdapter is re-read from
        // the list first because clearAdapter may have detached it.
        itemAdapter = (MovieFeedAdapter) mRecycleView.getAdapter();
        loadingPage = false;
        if (mPullRefreshLayout != null && mPullRefreshLayout.isRefreshing()) {
            mPullRefreshLayout.setRefreshing(false);
        } else if (itemAdapter != null) {
            itemAdapter.removeLoadingItem();
        }
        super.showProgress();
    }

    @Override
    protected void dismissDialogs() {
        // Starts the loading state by blocking paging. Unless a pull refresh already shows its
        // spinner, it adds a footer loading row to an attached adapter, or falls back to the base
        // loading UI when the list has no adapter.
        itemAdapter = (MovieFeedAdapter) mRecycleView.getAdapter();
        loadingPage = true;
        if (mPullRefreshLayout != null && mPullRefreshLayout.isRefreshing()) {
            return;
        }
        if (itemAdapter != null) {
            itemAdapter.addLoadingItem();
        } else {
            super.dismissDialogs();
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Trimmed before comparing, so submitting " dune " after a search for "dune" matches
        // lastQuery and starts nothing.
        searchQuery = query.trim();
        if (!searchQuery.equals(lastQuery)) {
            startDebouncedSearch();
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onResume has not run yet here, so loadReleases only parks the request and the network
        // call starts in onResume.
        if (cachedItems != null) {
            showItems(cachedItems, false);
        } else {
            loadReleases(releaseType, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // releaseType stays null when the arguments lack "type", and onCreateView dereferences it.
        setHasOptionsMenu(true);

        if (bundle != null) {
            if (bundle.containsKey("type")) {
                releaseType = bundle.getString("type");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is chosen by type, ignoring case; the country views are bound as optional for
        // this reason.
        View view = inflater.inflate(
                releaseType.equalsIgnoreCase("streaming") ? R.layout.fragment_releases_streaming :
                        R.layout.fragment_releases, container, false);

        unbinder = ButterKnife.bind(this, view);
        mPullRefreshLayout.setOnRefreshListener(() -> refreshFromPull());
        layoutManager = new LinearLayoutManager(getActivity());
        mRecycleView.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        int resId = R.drawable.divider_small;
        divider.setDrawable(ContextCompat.getDrawable(getContext(), resId));
        mRecycleView.addItemDecoration(divider);
        attachScrollListener(mRecycleView);
        mRecycleView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            // isLastPage and isLoading always report false, so paging is gated only by loadingPage
            // and nextPageUrl inside loadMore.
            @Override
            public boolean isLastPage() {
                return false;
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            protected void loadMore() {
                if (!loadingPage && nextPageUrl != null) {
                    // Loads when the last item is on screen: with first visible position 10, 8
                    // children and 18 items, 10 + 8 = 18 reaches the total and the next page is
                    // requested. loadingPage is set before the call so further scroll events do
                    // not repeat it.
                    int visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItem = visibleItemCount + layoutManager.getChildCount();
                    if (firstVisibleItem >= totalItemCount) {
                        loadingPage = true;
                        loadNextPage();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // Clears the shared static query so a later instance starts without a search.
        searchQuery = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CountryFiltersLoadEvent event) {
        // Reply from the country sheet; unregistering at once gives one event per opening. A real
        // position that differs from the current one drops the fragment's filters, clears the list
        // and reloads page one with the new country id.
        if (eventBus.isRegistered(this)) eventBus.unregister(this);
        if (event.getSelectedPosition() != -1) {
            if (selectedCountryIndex != event.getSelectedPosition()) {
                filters = null;
                selectedCountryIndex = event.getSelectedPosition();
                clearAdapter();
                loadReleases(releaseType, false);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // While not resumed, loadReleases parks requests instead of running them.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Replays the last parked load with its type and flag.
        if (pendingLoad) {
            loadReleases(pendingType, pendingForceRefresh);
        }
    }

    @OnTouch
    boolean onTouch(View view, MotionEvent motionEvent) {
        hideProgress();
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
            hideProgress();
    }

    /**
     * Same forwarding as notifyItemAction, with the same need for itemAdapter to be set.
     */
    public void notifyItemChanged(String guid, Engagement data) {
        itemAdapter.updateStreamingInfo(guid, data);
    }

    @Override
    protected void refreshData() {
        // Full reload from page one; the list is detached so a new adapter is built.
        clearAdapter();
        nextPageUrl = null;
        cachedItems = null;
        loadReleases(releaseType, false);
    }
}
