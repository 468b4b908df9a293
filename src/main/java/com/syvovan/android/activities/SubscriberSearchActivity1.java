/*
 * Searches subscribers as the user types in a toolbar SearchView and shows them in a paged,
 * pull-to-refresh list. Each text change restarts a 750 ms timer. When the timer fires, earlier
 * fetches are cancelled, the list and cursor are reset, and the first page is requested; the
 * scroll listener's loadMore then follows nextCursor and appends further pages to the same
 * adapter. Three Subscriptions track the timer, the first-page fetch and the page fetch. Results
 * arrive on the main thread, where they update the query, the cursor and the loading flags.
 * initProgressDialog, run from onCreate after setContentView, binds the views and wires up the
 * list.
 */
package com.syvovan.android.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.syvovan.android.R;
import com.syvovan.android.adapters.PaginatedAdapter;
import com.syvovan.android.adapters.SubscriberSummaryAdapter;
import com.syvovan.android.api.data.ContentPage;
import com.syvovan.android.api.data.catalog.FilterSection;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.views.CustomRecyclerView;
import com.syvovan.android.views.EndlessScrollListener;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Deprecated
public class SubscriberSearchActivity1 extends StatsBottomSheetActivity implements SearchView.OnQueryTextListener {

    @BindView(R.id.rv_artist_search_list)
    CustomRecyclerView mRecyclerView;
    @BindView(R.id.pull_to_refresh_list)
    SyvovanSwipeRefreshLayout pullRefreshLayout;
    @BindView(R.id.no_results_found)
    RelativeLayout tvNoArtists;
    /**
     * URL of the next page from the last response; null means there is nothing more to load, and
     * fetchNextPage then returns early.
     */
    private String nextCursor;
    /**
     * Each of these three fields holds at most one live request. The cancel helpers unsubscribe
     * and null them, so a result for an old query is no longer delivered once a new search starts.
     */
    private Subscription searchSubscription;
    private Subscription fetchSubscription;
    private Subscription pageSubscription;
    /**
     * Trimmed text from the last onQueryTextChange; onRefresh searches only when it is non-empty.
     */
    private String query;
    private Unbinder unbinder;
    /**
     * Set to true by hideProgress and to false by resetProgress.
     */
    private boolean loadingMore;
    /**
     * Set when a response has no nextPageUrl; resetSearch and onRefresh clear it.
     */
    private boolean endReached;

    /**
     * Appends when an adapter already exists, so later pages extend the list. A new
     * SubscriberSummaryAdapter is built only after the adapter has been reset to null, as
     * resetSearch does.
     */
    private void showSubscribers(List<UserProfile> subscribers) {
        SubscriberSummaryAdapter adapter = (SubscriberSummaryAdapter) mRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.appendItems(subscribers);
        } else {
            adapter = new SubscriberSummaryAdapter(subscribers, this, this);
            mRecyclerView.setAdapter(adapter);
        }
    }

    private void clearAdapter() {
        // Returns at once while mRecyclerView is still null, which is the case before
        // initProgressDialog binds the views.
        if (mRecyclerView == null) {
            return;
        }
        PaginatedAdapter adapter = (PaginatedAdapter) mRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.startLoading();
        }
    }

    private void cancelSearchRequest() {
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
            searchSubscription = null;
        }
    }

    private void cancelFetchRequests() {
        if (fetchSubscription != null) {
            fetchSubscription.unsubscribe();
            fetchSubscription = null;
        }
        if (pageSubscription != null) {
            pageSubscription.unsubscribe();
            pageSubscription = null;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Pull-to-refresh handler; it returns Unit.INSTANCE for the refresh listener lambda. The
     * spinner is turned on before the fetch, so hideProgress sees it refreshing and adds no
     * loading row, and resetProgress later just stops the spinner.
     */
    private Unit onRefresh() {
        if (!TextUtils.isEmpty(query)) {
            endReached = false;
            clearAdapter();
            pullRefreshLayout.setRefreshing(true);
            fetchSearchResults();
        }
        return Unit.INSTANCE;
    }

    /**
     * First-page loading reuses hideProgress, which shows a loading row or falls back to the base
     * class's handling.
     */
    private void showLoadingState() {
        hideProgress();
    }

    /**
     * Sets loadingMore, then picks one indicator: none while pull-to-refresh is already spinning,
     * a loading row when an adapter exists, and otherwise the base class's handling. Example: the
     * first search after resetSearch has a null adapter and goes to the base class, while a
     * next-page fetch gets a loading row.
     */
    @Override
    public void hideProgress() {
        PaginatedAdapter adapter = (PaginatedAdapter) mRecyclerView.getAdapter();
        loadingMore = true;
        if (pullRefreshLayout != null && pullRefreshLayout.isRefreshing()) {
            return;
        }
        if (adapter != null) {
            adapter.addLoadingItem();
        } else {
            super.hideProgress();
        }
    }

    private void hideLoadingState() {
        resetProgress();
    }

    private void showNextPageLoading() {
        hideProgress();
    }

    private void hideNextPageLoading() {
        resetProgress();
    }


    /**
     * Emptying the field goes through the SearchView's text watcher to onQueryTextChange with an
     * empty query, which cancels requests and clears the list.
     */
    private void clearSearchText(View v) {
        EditText editText = (EditText) findViewById(R.id.search_src_text);
        editText.setText("");
    }

    /**
     * Runs on the main thread after the quiet period ends. It stops any fetch for the previous
     * text, drops the adapter and cursor, then starts a fresh first page.
     */
    private void onDebounceTick(Long aLong) {
        cancelFetchRequests();
        resetSearch();
        fetchSearchResults();
    }

    private void fetchSearchResults() {
        // doOnSubscribe and doOnTerminate wrap the request in the loading state, and onRetry sends
        // the same query again.
        fetchSubscription = ApiClient.getInstance()
                .searchSubscriberMovies(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> showLoadingState())
                .doOnTerminate(() -> hideLoadingState())
                .subscribe(new ErrorHandlingSubscriber<FilterSection>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    protected Context getContext() {
                        return SubscriberSearchActivity1.this;
                    }

                    @Override
                    protected void onRetry() {
                        fetchSearchResults();
                    }

                    @Override
                    public void onNext(FilterSection result) {
                        // Only the first content section's page is used. Example: a page of 20
                        // users with a null nextPageUrl shows them and sets endReached, while an
                        // empty or missing page shows the no-results view unless the query is
                        // empty.
                        if (result.content != null && result.content.size() > 0
                                && result.content.get(0).page != null && result.content.get(0).page.content != null
                                && result.content.get(0).page.content.size() > 0) {
                            ContentPage page = result.content.get(0).page;
                            nextCursor = page.nextPageUrl;
                            if (nextCursor == null) {
                                endReached = true;
                            }
                            showSubscribers(page.content);
                        } else {
                            if (!query.isEmpty()) {
                                tvNoArtists.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                });
    }

    private void fetchNextPage() {
        // Follows the URL in nextCursor, taken from the previous response, rather than sending the
        // query again.
        if (nextCursor == null) {
            return;
        }
        pageSubscription = ApiClient.getInstance()
                .fetchMovieSubscribers(nextCursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> showNextPageLoading())
                .doOnTerminate(() -> hideNextPageLoading())
                .subscribe(new ErrorHandlingSubscriber<FilterSection>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(FilterSection catalogResults) {
                        // Reads the first section directly, so content must hold at least one
                        // entry. A page with no nextPageUrl marks the end, and items are appended
                        // only when the page has content.
                        if (catalogResults.content.get(0).page != null) {
                            nextCursor = catalogResults.content.get(0).page.nextPageUrl;
                            if (nextCursor == null) {
                                endReached = true;
                            }
                            if (catalogResults.content.get(0).page.content != null) {
                                showSubscribers(catalogResults.content.get(0).page.content);
                            }
                        }
                    }

                    @Override
                    protected Context getContext() {
                        return SubscriberSearchActivity1.this;
                    }

                    @Override
                    protected void onRetry() {
                        fetchNextPage();
                    }
                });
    }

    private void resetSearch() {
        nextCursor = null;
        // Setting the adapter to null makes showSubscribers build a new adapter for the next
        // results instead of appending to the old list.
        mRecyclerView.setAdapter(null);
        endReached = false;
    }

    private void debounceSearch() {
        cancelSearchRequest();
        // Example: typing "abc" quickly cancels the timers started for "a" and "ab", so one search
        // runs, 750 ms after the last key. The timer runs on the io scheduler and its tick is
        // delivered on the main thread.
        searchSubscription = Observable.timer(750, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> onDebounceTick(x));
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Text that is empty or only whitespace tears everything down at once without waiting for
        // the timer; any other text only restarts the timer.
        this.query = query.trim();
        if (TextUtils.isEmpty(this.query)) {
            cancelSearchRequest();
            cancelFetchRequests();
            resetProgress();
            tvNoArtists.setVisibility(View.GONE);
            mRecyclerView.setAdapter(null);
        } else {
            debounceSearch();
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initProgressDialog runs after setContentView because it binds views from this layout.
        setContentView(R.layout.activity_contextual_search);
        initProgressDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_artist_search, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        // The search box opens expanded and takes the full toolbar width, and its close button is
        // set to clear the text.
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.label_search_hint));
        searchView.setOnQueryTextListener(this);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(view -> clearSearchText(view));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void initProgressDialog() {
        super.initProgressDialog();
        // Views are bound right after the base setup, so every line below can use the bound list
        // and refresh layout.
        unbinder = ButterKnife.bind(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL);
        dividerDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        mRecyclerView.addItemDecoration(dividerDecoration);
        mRecyclerView.setEmptyView(tvNoArtists);
        pullRefreshLayout.setOnRefreshListener(() -> onRefresh());
        mRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            // The scroll listener asks isLoading and isLastPage; here they return endReached and
            // loadingMore respectively.
            @Override
            public boolean isLoading() {
                return endReached;
            }

            @Override
            public boolean isLastPage() {
                return loadingMore;
            }

            @Override
            protected void loadMore() {

                // Does nothing when nextCursor is null, so scrolling after the last page sends no
                // request.
                fetchNextPage();
            }

        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels only a pending debounced search. Fetches already started are cancelled at
        // destroy, not here.
        cancelSearchRequest();
        hideKeyboard();
    }

    @Override
    public void onDestroy() {
        // Fetches are cancelled before super.onDestroy, so no result is delivered once the
        // activity is torn down.
        cancelFetchRequests();
        super.onDestroy();
    }

    @OnTouch(R.id.screen_overlay)
    boolean onTouch(View view, MotionEvent event) {
        hideKeyboard();
        // Returns false, so the touch is not consumed and the overlay's own touch handling still
        // runs after the keyboard is hidden.
        return false;
    }

    /**
     * Clears loadingMore, then removes whichever indicator is active: the refresh spinner first,
     * otherwise the base progress if it is showing, otherwise the adapter's loading row.
     */
    @Override
    public void resetProgress() {
        PaginatedAdapter adapter = (PaginatedAdapter) mRecyclerView.getAdapter();
        loadingMore = false;

        if (pullRefreshLayout != null && pullRefreshLayout.isRefreshing()) {
            pullRefreshLayout.setRefreshing(false);
        } else if (isProgressShowing()) {
            super.resetProgress();
        } else if (adapter != null) {
            adapter.removeLoadingItem();
        }
    }
}
