/*
 * Shows artists fetched from ApiClient, either as grouped categories or as one flat list paged by
 * a next-page URL, along with the filter and sort options held by FiltersBaseFragment.
 * setupRecyclerView wires the list, pull-to-refresh and endless scrolling, then calls
 * loadFirstPage. The first response decides between category mode and flat mode. In flat mode,
 * scrolling calls loadNextPage to append pages while nextPageToken is set. Each request calls
 * dismissDialogs when subscribed and showProgress when it terminates; these toggle isLoading and
 * show or hide one loading indicator.
 */
package com.syvovan.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvovan.android.R;
import com.syvovan.android.adapters.ArtistCategoryAdapter;
import com.syvovan.android.adapters.ArtistListAdapter;
import com.syvovan.android.adapters.PaginatedAdapter;
import com.syvovan.android.api.data.ArtistCategory;
import com.syvovan.android.api.data.ContentPage;
import com.syvovan.android.api.data.catalog.FilterSet;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.views.EndlessScrollListener;
import com.syvovan.android.views.SyvovanProgressDialog;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;

import java.util.List;

import kotlin.Unit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ArtistCategoryListFragment extends FiltersBaseFragment {

    @BindView(R.id.tv_no_artists)
    TextView mNoItemFoundLabel;

    @BindView(R.id.pull_to_refresh_artists)
    SyvovanSwipeRefreshLayout pullRefreshLayout;

    @BindView(R.id.progressLayout)
    SyvovanProgressDialog progressLayout;

    /**
     * Flat artist list, set when the first response holds exactly one category; later pages are
     * appended here. Null in category mode.
     */
    private List<UserProfile> artists;
    /**
     * Categories, set when the first response holds any other number of entries; null in flat
     * mode, so at most one of artists and categories is set after a response.
     */
    private List<ArtistCategory> categories;
    private Unbinder unbinder;
    /**
     * URL of the next page in flat mode. It is reset to null before each first-page load and stays
     * null in category mode, which makes loadNextPage return at once.
     */
    private String nextPageToken;
    // true once no further page is available
    private boolean canLoadMore;
    /**
     * Set to true by dismissDialogs when a request starts and back to false by showProgress when
     * it ends; the scroll listener's isLastPage returns it.
     */
    private boolean isLoading;

    /**
     * Runs on every termination of the first-page request, success or error, and delegates to
     * showProgress to clear isLoading and hide the active indicator.
     */
    private void hidePageLoadingOnError() {
        showProgress();
    }

    /**
     * Pull-to-refresh callback; it returns Unit because the listener is a Kotlin function type.
     * The spinner is turned on before loadFirstPage so that dismissDialogs adds no loading row or
     * full-screen progress, and showProgress later only stops the spinner.
     */
    private Unit onRefreshRequested() {
        canLoadMore = false;
        resetAdapterData();
        pullRefreshLayout.setRefreshing(true);
        loadFirstPage();
        return Unit.INSTANCE;
    }

    /**
     * Empties the current adapter's items but keeps it attached, so a refresh reuses the same
     * adapter. Does nothing before the RecyclerView exists.
     */
    private void resetAdapterData() {
        if (mRecycleView == null) {
            return;
        }
        PaginatedAdapter adapter = (PaginatedAdapter) mRecycleView.getAdapter();
        if (adapter != null) {
            adapter.clear();
        }
    }

    /**
     * Fetches the page at nextPageToken and appends it. Returns at once when there is no token,
     * which is the case in category mode and after the last page.
     */
    private void loadNextPage() {
        if (nextPageToken == null) {
            return;
        }
        addSubscription(ApiClient.getInstance()
                .fetchMovieSummary(nextPageToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showNextPageLoading)
                .doOnTerminate(this::hideNextPageLoadingOnError)
                .subscribe(new ErrorHandlingSubscriber<FilterSet>() {
                    @Override
                    public void onNext(FilterSet filterSet) {

                        List<ArtistCategory> contents = filterSet.content;
                        // An empty or missing content list leaves artists, nextPageToken and
                        // canLoadMore untouched.
                        if (contents == null || contents.isEmpty()) {
                            return;
                        }

                        // Only the first category's page is read. Its items go both into artists
                        // and to the adapter through showArtists, and its nextPageUrl becomes the
                        // next token.
                        ContentPage page = contents.get(0).page;
                        if (page != null && page.content != null) {
                            artists.addAll(page.content);
                            showArtists(page.content);
                            nextPageToken = page.nextPageUrl;
                        }

                        // For example, a page whose nextPageUrl is null sets canLoadMore to true,
                        // and the scroll listener's isLoading() then returns true.
                        canLoadMore = nextPageToken == null;
                    }

                    @Override
                    protected Context getContext() {
                        return ArtistCategoryListFragment.this.getContext();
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

    /**
     * Unlike resetAdapterData, this detaches the adapter entirely; with no adapter attached,
     * dismissDialogs takes its full-screen progress branch.
     */
    private void clearAdapter() {
        if (mRecycleView != null) {
            mRecycleView.setAdapter(null);
        }
    }

    /**
     * Appends to the attached adapter if there is one. Otherwise it creates an ArtistListAdapter
     * over the whole this.artists list and ignores the argument; this is the path taken after the
     * first page.
     */
    private void showArtists(List<UserProfile> artists) {
        ArtistListAdapter adapter = (ArtistListAdapter) mRecycleView.getAdapter();
        if (adapter != null) {
            adapter.addItems(artists);
        } else {
            adapter = new ArtistListAdapter(getContext(), this.artists);
            mRecycleView.setAdapter(adapter);
        }
    }

    /**
     * Runs when the first-page request is subscribed and shows a loading indicator through
     * dismissDialogs.
     */
    private void showPageLoading() {
        dismissDialogs();
    }

    private void showNextPageLoading() {
        dismissDialogs();
    }

    /**
     * Runs on every termination of a next-page request and removes the loading indicator through
     * showProgress.
     */
    private void hideNextPageLoadingOnError() {
        showProgress();
    }

    /**
     * Requests the first page using the current filter and sort JSON. The response also replaces
     * the filter and sort options and their defaults, and updateFilterSortUi then redraws them.
     */
    private void loadFirstPage() {
        nextPageToken = null;
        addSubscription(ApiClient.getInstance()
                .getArtistMovies(getFiltersJson(), getSortJson(), 6)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showPageLoading)
                .doOnTerminate(this::hidePageLoadingOnError)
                .subscribe(new ErrorHandlingSubscriber<FilterSet>() {
                    @Override
                    public void onNext(FilterSet filterSet) {
                        // One category means flat mode: its page items become the artist list, and
                        // its nextPageUrl enables paging. Any other count, including zero, means
                        // category mode with no paging.
                        if (filterSet.content.size() == 1) {
                            artists = filterSet.content.get(0).page.content;
                            categories = null;
                            nextPageToken = filterSet.content.get(0).page.nextPageUrl;

                        } else {
                            categories = filterSet.content;
                            artists = null;
                        }
                        filters = filterSet.filters;
                        defaultFilters = filterSet.defaultFilters;
                        sort = filterSet.sort;
                        defaultSort = filterSet.defaultSort;
                        updateFilterSortUi();
                    }

                    @Override
                    protected Context getContext() {
                        return ArtistCategoryListFragment.this.getContext();
                    }

                    @Override
                    protected void onRetry() {
                        loadFirstPage();
                    }

                    @Override
                    public void onCompleted() {
                        if (categories != null) {
                            mRecycleView.setVisibility(View.VISIBLE);
                            mRecycleView.setAdapter(new ArtistCategoryAdapter(ArtistCategoryListFragment.this.getContext(), categories));
                        } else if (artists != null) {
                            mRecycleView.setVisibility(View.VISIBLE);
                            showArtists(artists);
                        } else {
                            mNoItemFoundLabel.setVisibility(View.VISIBLE);
                        }
                    }
                }));
    }

    @Override
    public void showProgress() {
        PaginatedAdapter adapter = (PaginatedAdapter) mRecycleView.getAdapter();
        isLoading = false;
        if (pullRefreshLayout != null && pullRefreshLayout.isRefreshing()) {
            pullRefreshLayout.setRefreshing(false);
        } else if (progressLayout.isShowing()) {
            progressLayout.hide();
        } else if (adapter != null) {
            adapter.removeLoadingItem();
        }
    }

    @Override
    public void dismissDialogs() {
        PaginatedAdapter adapter = (PaginatedAdapter) mRecycleView.getAdapter();
        isLoading = true;
        if (pullRefreshLayout != null && pullRefreshLayout.isRefreshing()) {
            // do nothing here
        } else if (adapter != null) {
            adapter.addLoadingItem();
        } else {
            mRecycleView.setVisibility(View.GONE);
            mNoItemFoundLabel.setVisibility(View.GONE);
            progressLayout.show();
        }
    }

    @Override
    protected void refreshData() {
        clearAdapter();
        loadFirstPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with a null parent, so the root view's XML layout params are not
        // resolved against a container.
        View view = inflater.inflate(R.layout.fragment_artist_categories, null);
        unbinder = ButterKnife.bind(this, view);
        // This also starts the first-page load, so each new view triggers a fetch.
        setupRecyclerView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    protected void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecycleView.setLayoutManager(linearLayoutManager);
        attachScrollListener(mRecycleView);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRecycleView.setEmptyView(mNoItemFoundLabel);
        pullRefreshLayout.setOnRefreshListener(this::onRefreshRequested);
        // Endless-scroll hooks: loadMore fetches the next page, isLoading() returns canLoadMore,
        // and isLastPage() returns the isLoading field.
        mRecycleView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            protected void loadMore() {
                loadNextPage();
            }

            @Override
            public boolean isLoading() {
                return canLoadMore;
            }

            @Override
            public boolean isLastPage() {
                return isLoading;
            }

        });
        // The first fetch runs after the listeners are set and while no adapter is attached, so
        // dismissDialogs shows the full-screen progress.
        loadFirstPage();
    }

}
