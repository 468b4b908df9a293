/*
 * Shows a list fetched from the server that is either a set of categories or, when the response
 * holds exactly one section, a paged list of user profiles. loadFirstPage fetches the first
 * response with the current filter and sort JSON. It stores the categories or profiles along with
 * the filter and sort options, and on completion picks the adapter to install. loadCategoryPage
 * fetches later pages when the endless scroll listener asks for more, using the next-page id kept
 * in categoryId. Around every request, dismissDialogs sets isLoading and adds a loading indicator,
 * and showProgress clears isLoading and removes that indicator again.
 */
package com.syvovan.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvovan.android.R;
import com.syvovan.android.adapters.PaginatedAdapter;
import com.syvovan.android.adapters.SubscriberSummaryAdapter;
import com.syvovan.android.adapters.SubscribersCategoryAdapter;
import com.syvovan.android.api.data.ArtistCategory;
import com.syvovan.android.api.data.catalog.FilterSection;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.callbacks.ApiCallbacks;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.views.EndlessScrollListener;
import com.syvovan.android.views.SyvovanProgressDialog;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;

import java.util.List;

import kotlin.Unit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * mRecycleView, the filter and sort fields, addSubscription, attachScrollListener and
 * updateFilterSortUi are not declared here and come from the superclass chain.
 */
public class SubscribersCategoryListFragment extends FiltersBaseFragment {

    @BindView(R.id.tv_no_subscribers)
    TextView tvNoArtists;

    @BindView(R.id.pull_to_refresh_subscriber)
    SyvovanSwipeRefreshLayout pullRefreshLayout;

    @BindView(R.id.progressLayout)
    SyvovanProgressDialog progressLayout;

    /**
     * Set by loadFirstPage when the first response has other than one section, and null while the
     * list shows profiles; loadCategoryPage appends later category sections to it.
     */
    private List<ArtistCategory> categories;
    /**
     * Profiles of the single section in the first response; a new profile adapter is built over
     * this list rather than over a method argument.
     */
    private List<UserProfile> subscribers;

    /**
     * Next-page id taken from a page's nextPageUrl; null means there is nothing further, and
     * loadCategoryPage then returns at once. It is cleared before each first-page load.
     */
    private String categoryId;
    /**
     * True from dismissDialogs until showProgress, that is, while a request is in flight.
     */
    private boolean isLoading;
    /**
     * Set once a page arrives without a next-page id; resetList and onRefresh clear it.
     */
    private boolean lastPage;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_subscriber_categories, null);
        // Binding must happen before setupViews, which uses the bound views straight away.
        unbinder = ButterKnife.bind(this, rootView);
        // setupViews also starts the first load, so data is requested as soon as the view exists.
        setupViews();
        return rootView;
    }

    private void loadCategoryPage() {
        // For a category list categoryId stays null after loadFirstPage, so scrolling to the end
        // fetches nothing.
        if (categoryId == null) return;

        // The call runs on the io scheduler and results arrive on the main thread. dismissDialogs
        // runs on subscribe and showProgress on termination, so the loading row is added before
        // the call and removed after it, on success or error alike.
        addSubscription(ApiClient.getInstance()
                .fetchMovieSubscribers(categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> onPageLoadStarted())
                .doOnTerminate(() -> onPageLoadError())
                .subscribe(new ErrorHandlingSubscriber<FilterSection>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(FilterSection filterSection) {
                        if (filterSection.content != null) {

                            // One section means a page of profiles: its items are appended and its
                            // nextPageUrl becomes the id for the next call. For example, one
                            // section with a null nextPageUrl appends its profiles, leaves
                            // categoryId null and so sets lastPage.
                            if (filterSection.content.size() == 1) {
                                showSubscribers(filterSection.content.get(0).page.content);
                                categoryId = filterSection.content.get(0).page.nextPageUrl;
                            } else {
                                // Zero or several sections are taken as categories and appended
                                // whole, and the adapter is told its whole data set changed.
                                categories.addAll(filterSection.content);
                                mRecycleView.getAdapter().notifyDataSetChanged();
                            }
                            // No id for a further page means everything is loaded
                            if (categoryId == null) {
                                lastPage = true;
                            }
                        }
                    }

                    @Override
                    protected Context getContext() {
                        return SubscribersCategoryListFragment.this.getContext();
                    }

                    @Override
                    protected void onRetry() {
                        // categoryId is unchanged after a failure, so a retry asks for the same
                        // page again.
                        loadCategoryPage();
                    }
                }));
    }

    private void loadFirstPage() {
        // Cleared first so a multi-section response leaves no stale next-page id; only a
        // single-section response sets a new one.
        categoryId = null;
        addSubscription(ApiClient
                .getInstance()
                .getSubscriberMovies(getFiltersJson(), getSortJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> dismissDialogs())
                .doOnTerminate(() -> onFirstLoadError())
                .subscribe(new ErrorHandlingSubscriber<FilterSection>() {

                    @Override
                    protected void onRetry() {
                        loadFirstPage();
                    }

                    @Override
                    protected Context getContext() {
                        return SubscribersCategoryListFragment.this.getContext();
                    }

                    @Override
                    public void onCompleted() {
                        // Runs only after a successful stream, once onNext has stored the data.
                        // Categories win over profiles, and when both are empty or null the
                        // empty-state text is shown.
                        if (categories != null && categories.size() > 0) {
                            mRecycleView.setVisibility(View.VISIBLE);

                            // The hosting activity must implement ApiCallbacks, or this cast
                            // throws ClassCastException.
                            mRecycleView.setAdapter(new SubscribersCategoryAdapter(categories, getContext(), (ApiCallbacks) getActivity()));
                        } else if (subscribers != null && subscribers.size() > 0) {
                            mRecycleView.setVisibility(View.VISIBLE);
                            showSubscribers(subscribers);
                        } else {
                            tvNoArtists.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNext(FilterSection filterSection) {
                        // Exactly one section is treated as a single paged profile list and
                        // anything else as categories. The other list is nulled so onCompleted
                        // takes the right branch.
                        if (filterSection.content.size() == 1) {
                            subscribers = filterSection.content.get(0).page.content;
                            categories = null;
                            categoryId = filterSection.content.get(0).page.nextPageUrl;
                        } else {
                            categories = filterSection.content;
                            subscribers = null;
                        }
                        // The server's filter and sort options replace the current ones before the
                        // filter and sort UI is redrawn.
                        filters = filterSection.filters;
                        defaultFilters = filterSection.defaultFilters;
                        sort = filterSection.sort;
                        defaultSort = filterSection.defaultSort;
                        updateFilterSortUi();
                    }
                }));
    }

    /**
     * Removing the adapter makes the next dismissDialogs show the full progress layout and makes
     * the next profile page build a fresh adapter instead of appending to the old one.
     */
    private void resetList() {
        if (mRecycleView != null) {
            mRecycleView.setAdapter(null);
        }
        categoryId = null;
        lastPage = false;
    }

    /**
     * Used for the first profile page and for every later page; appending to an existing profile
     * adapter is what makes pagination grow the list.
     */
    private void showSubscribers(List<UserProfile> subscribers) {
        // An adapter of another kind (the categories') is replaced. When none is kept, the new
        // adapter is built over the field this.subscribers, not over the argument.
        SubscriberSummaryAdapter adapter = mRecycleView.getAdapter() instanceof SubscriberSummaryAdapter ? (SubscriberSummaryAdapter) mRecycleView.getAdapter() : null;
        if (adapter != null) {
            adapter.appendItems(subscribers);
        } else {
            adapter = new SubscriberSummaryAdapter(this.subscribers, getContext(), (ApiCallbacks) getActivity());
            mRecycleView.setAdapter(adapter);
        }
    }

    /**
     * Calls startLoading on the current adapter, which must be a PaginatedAdapter; it does nothing
     * before the views exist or when no adapter is set.
     */
    private void clearSelection() {
        if (mRecycleView == null) return;
        RecyclerView.Adapter adapter = mRecycleView.getAdapter();
        if (adapter != null) {
            ((PaginatedAdapter) adapter).startLoading();
        }
    }

    /**
     * Runs once from onCreateView, after binding.
     */
    private void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRecycleView.setEmptyView(tvNoArtists);
        attachScrollListener(mRecycleView);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        mRecycleView.addItemDecoration(dividerItemDecoration);

        pullRefreshLayout.setOnRefreshListener(() -> onRefresh());

        mRecycleView.addOnScrollListener(
                new EndlessScrollListener(layoutManager) {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Pull to refresh is enabled only while the first item is the top one
                        // visible, so a downward swipe deeper in the list scrolls it instead of
                        // refreshing.
                        pullRefreshLayout.setEnabled(layoutManager.findFirstVisibleItemPosition() == 0);
                    }

                    @Override
                    public boolean isLoading() {
                        return lastPage;
                    }

                    @Override
                    public boolean isLastPage() {
                        return isLoading;
                    }

                    @Override
                    protected void loadMore() {
                        loadCategoryPage();
                    }
                });

        // Called last so that the layout manager and listeners are in place before any data
        // arrives.
        loadFirstPage();
    }

    /**
     * setRefreshing(true) comes before loadFirstPage, so the dismissDialogs call made on subscribe
     * sees the spinner and returns early, adding no loading row and no progress layout. The method
     * returns Unit to fit the refresh listener.
     */
    private Unit onRefresh() {
        lastPage = false;
        clearSelection();
        pullRefreshLayout.setRefreshing(true);
        loadFirstPage();
        return Unit.INSTANCE;
    }

    private void onPageLoadStarted() {
        dismissDialogs();
    }

    private void onPageLoadError() {
        showProgress();
    }

    private void onFirstLoadError() {
        showProgress();
    }

    /**
     * Clears isLoading and removes one loading indicator, checked in this order: the pull spinner,
     * then the full progress layout, then the adapter's loading row. Any adapter set on the list
     * must be a PaginatedAdapter, or the cast throws.
     */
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

    /**
     * Sets isLoading. While the pull spinner runs it already signals loading, so nothing more is
     * shown. With an adapter a loading row is appended; with none, the list and empty text are
     * hidden and the full progress layout is shown.
     */
    @Override
    public void dismissDialogs() {
        PaginatedAdapter adapter = (PaginatedAdapter) mRecycleView.getAdapter();
        isLoading = true;
        if (pullRefreshLayout != null && pullRefreshLayout.isRefreshing()) {
            return;
        }

        if (adapter != null) {
            adapter.addLoadingItem();
        } else {
            mRecycleView.setVisibility(View.GONE);
            tvNoArtists.setVisibility(View.GONE);
            progressLayout.show();
        }
    }

    @Override
    protected void refreshData() {
        resetList();
        loadFirstPage();
    }
}
