/*
 * Shows user or artist search results for one type and loads more pages as the list is scrolled.
 * The first load starts from onActivityCreated or onSuccess, waits through pendingReload while the
 * fragment is not resumed, and replaces the users list. Later pages follow nextCursor, are started
 * by InfiniteScrollListener and are appended to the list. loadingMore keeps page loads from
 * overlapping. setLoading and clearLoading switch between a full-screen progress view for the
 * first page and a loading row in the adapter for later ones. Type and search text come from the
 * arguments or saved state and are written back in onSaveInstanceState.
 */
package com.syvovan.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvovan.android.BaseFragment;
import com.syvovan.android.R;
import com.syvovan.android.adapters.ArtistSearchAdapter;
import com.syvovan.android.api.data.search.SearchResults;
import com.syvovan.android.api.data.search.UserProfile;
import com.syvovan.android.callbacks.StringCallback;
import com.syvovan.android.callbacks.ToggleCallback;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.views.SyvovanProgressDialog;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchUserResultsFragment extends BaseFragment implements ToggleCallback, StringCallback {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_no_results)
    LinearLayout mEmptyView;
    @BindView(R.id.search_summary)
    TextView mSearchSummary;
    @BindView(R.id.search_layout)
    LinearLayout mSearchLayout;
    @BindView(R.id.progressLayout)
    SyvovanProgressDialog mProgressDialog;
    /**
     * onFirstPageLoaded refills the existing list in place instead of replacing it, and
     * appendUsers adds to it; showResultsList builds the adapter from it.
     */
    private List<UserProfile> users;
    private ArtistSearchAdapter userAdapter;
    private LinearLayoutManager layoutManager;
    private Unbinder unbinder;
    private String type;
    private String searchText;
    /**
     * totalHits from the first page, shown in the summary line.
     */
    protected int totalResults;
    /**
     * Set when a load is asked for while the fragment is not resumed; onResume then runs the load.
     */
    protected boolean pendingReload;
    /**
     * Stored by onFailure. It overrides the saved or argument text only when onCreate runs.
     */
    private String pendingSearchText;
    /**
     * Relative URL of the next page; null stops the infinite scroll.
     */
    protected String nextCursor;
    /**
     * True while a load runs; the scroll listener starts no page while it is set.
     */
    protected boolean loadingMore;
    protected boolean resumed;

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * Clears pendingReload, then postpones the load while the fragment is paused. The response
     * goes to onFirstPageLoaded, the choice between list and empty view happens in onCompleted,
     * and a retry from the error handler sends the same request again.
     */
    private void loadSearchResults() {
        pendingReload = false;
        if (!resumed) {
            pendingReload = true;
            return;
        }
        addSubscription(ApiClient.getInstance().searchContent(searchText, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> startLoading())
                .doOnTerminate(() -> finishLoading())
                .subscribe(new ErrorHandlingSubscriber<SearchResults>() {
                    @Override
                    public void onNext(SearchResults response) {
                        onFirstPageLoaded(response);
                    }

                    @Override
                    public void onCompleted() {
                        showResultsOrEmpty();
                    }

                    @Override
                    protected Context getContext() {
                        return getActivity();
                    }

                    @Override
                    protected void onRetry() {
                        loadSearchResults();
                    }
                }));
    }

    /**
     * The boolean picks the first-page progress view (false) or the adapter's loading row (true);
     * the other three helpers follow the same pattern.
     */
    private void startLoading() {
        setLoading(false);
    }

    private void finishLoading() {
        clearLoading(false);
    }

    private void startLoadingMore() {
        setLoading(true);
    }

    private void finishLoadingMore() {
        clearLoading(true);
    }

    /**
     * A non-empty page is appended and the cursor advances. A null or empty page sets nextCursor
     * to null, so no further pages are requested.
     */
    protected void appendUsers(SearchResults results) {
        if (results != null && results.users != null && results.users.content != null &&
                results.users.content.size() > 0) {
            users.addAll(results.users.content);
            nextCursor = results.users.nextPageRelUrl;
            loadingMore = false;
        } else {
            nextCursor = null;
        }
    }

    /**
     * A null or empty list shows the no-results view instead of the list.
     */
    protected void showResultsOrEmpty() {
        if (users == null || users.isEmpty()) {
            mSearchLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            showResultsList();
        }
    }

    /**
     * Resets loadingMore for both kinds of load, then removes whichever indicator the flag names.
     */
    protected void clearLoading(boolean more) {
        loadingMore = false;
        if (more) {
            userAdapter.removeLoadingItem();
        } else if (mProgressDialog != null) {
            mProgressDialog.hide();
        }
    }

    @Override
    public void onSuccess(String newQuery) {
        this.searchText = newQuery;
        loadSearchResults();
    }

    @Override
    public void onToggle(String itemId, boolean on) {
        RemoteLogger logger = new RemoteLogger(getActivity());
        logger.logRequest(ApiRequests.followUser(itemId, on));
    }

    /**
     * Fetches the page at nextCursor, appends it and redraws the list on completion. A failure
     * removes the loading row and leaves the list as it was.
     */
    public void loadNextPage() {
        addSubscription(ApiClient.getInstance().fetchSearchResults(nextCursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> startLoadingMore())
                .doOnTerminate(() -> finishLoadingMore())
                .subscribe(new ErrorHandlingSubscriber<SearchResults>() {

                    @Override
                    public void onNext(SearchResults response) {
                        clearLoading(true);
                        appendUsers(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        clearLoading(true);
                    }

                    @Override
                    public void onCompleted() {
                        showResultsList();
                    }

                    @Override
                    protected Context getContext() {
                        return getActivity();
                    }
                }));
    }

    /**
     * Replaces the earlier results and takes the cursor and the total from the response.
     */
    protected void onFirstPageLoaded(SearchResults results) {
        if (users != null) {
            users.clear();
            users.addAll(results.users.content);
        } else {
            users = results.users.content;
        }
        this.nextCursor = results.users.nextPageRelUrl;
        this.totalResults = results.users.totalHits;
        // type "syvovanUsers" (any case) gives "user", anything else gives "artist". For example,
        // 12 hits for "jazz" reads "We found 12 user results for 'jazz'".
        showResultsSummary(type.equalsIgnoreCase("syvovanUsers") ? "user" : "artist");
    }

    /**
     * Only records the text; no request is sent here.
     */
    @Override
    public void onFailure(String currentTag) {
        this.pendingSearchText = currentTag;
    }

    /**
     * Makes the list visible. The adapter is created once, with this fragment as its follow
     * listener routed to onToggle, and is refreshed with notifyDataSetChanged after that.
     */
    protected void showResultsList() {
        userAdapter = (ArtistSearchAdapter) mRecyclerView.getAdapter();
        mSearchLayout.setVisibility(View.VISIBLE);
        if (userAdapter != null) {
            userAdapter.notifyDataSetChanged();
        } else {
            userAdapter = new ArtistSearchAdapter(getActivity(), users);
            userAdapter.setFollowListener(this);
            mRecyclerView.setAdapter(userAdapter);
        }
    }

    protected void showResultsSummary(String objectType) {
        mSearchSummary.setText(String.format("We found %1$d %2$s results for '%3$s'",
                totalResults, objectType, searchText));
    }

    /**
     * Sets loadingMore for both kinds of load. A first-page load also hides the empty view and the
     * list until showResultsOrEmpty decides what to show.
     */
    protected void setLoading(boolean more) {
        loadingMore = true;
        if (more) {
            userAdapter.addLoadingItem();
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
            mEmptyView.setVisibility(View.GONE);
            mSearchLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadSearchResults();
    }

    /**
     * Saved state takes precedence over the arguments, and text left by onFailure takes precedence
     * over both. The type is read from the same bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = savedInstanceState;
        if (b == null) {
            b = getArguments();
        }
        if (b != null) {
            type = b.getString("type");
            if (pendingSearchText != null) {
                searchText = pendingSearchText;
                pendingSearchText = null;
            } else {
                searchText = b.getString("search_text");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_results, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The scroll listener reads layoutManager, which is set a few lines below.
        mRecyclerView.addOnScrollListener(new InfiniteScrollListener());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases the bindings with the view, since the fragment can outlive its view.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected void registerView() {
    }


    @Override
    public void onPause() {
        super.onPause();
        // While this is false, loadSearchResults defers to pendingReload.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Runs a load that was asked for while the fragment was paused.
        if (pendingReload) {
            loadSearchResults();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreate reads back.
        outState.putString("search_text", searchText);
        outState.putString("type", type);
    }

    // Loads the next page once the list is scrolled down to its end
    private class InfiniteScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Refreshed from the layout manager on each qualifying scroll event.
         */
        private int firstVisibleItem;
        private int visibleItemCount;
        private int totalItemCount;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only downward scrolls count, and only when no load is running and a cursor exists.
            if (dy > 0) {
                if (!loadingMore && nextCursor != null) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.getChildCount();
                    // For example, with first visible position 15, 6 visible rows and 21 items, 6
                    // + 15 = 21 reaches the total, so the last row is on screen and the next page
                    // loads.
                    if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                        // Set before the request so scroll events during the call do not start a
                        // second load.
                        loadingMore = true;
                        loadNextPage();
                    }
                }
            }
        }
    }
}
