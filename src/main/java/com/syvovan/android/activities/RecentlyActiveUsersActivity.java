/*
 * Lists recently active users in a paged RecyclerView with pull-to-refresh and endless scrolling.
 * loadFirstPage fetches the first page and loadNextPage follows the cursor saved from the previous
 * reply; both hand results to onPageLoaded, which stores the next cursor and fills or creates the
 * adapter. The overridden hideProgress and resetProgress decide where a load shows: the refresh
 * spinner, a loading row in the list or the base progress indicator. They also set the isLoading
 * flag that the scroll listener reads. A refresh resets the cursor and starts again from the first
 * page.
 */
package com.syvovan.android.activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.adapters.PaginatedAdapter;
import com.syvovan.android.adapters.RecentUsersAdapter;
import com.syvovan.android.api.data.UserPage;
import com.syvovan.android.api.data.client.ClientInfo;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.views.CustomRecyclerView;
import com.syvovan.android.views.EndlessScrollListener;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;

import java.util.List;

import kotlin.Unit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecentlyActiveUsersActivity extends BaseActivity {

    private static final String TITLE = "Recently Active Users";
    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;
    @BindView(R.id.no_items_available)
    TextView mNoItemsAvailable;
    @BindView(R.id.pull_to_refresh_subscriber)
    SyvovanSwipeRefreshLayout pullToRefreshLayout;
    /**
     * Taken from the last reply's nextPageUrl; null before the first reply and after the last
     * page, and the scroll listener's isLoading() returns true while it is null.
     */
    private String nextCursor;
    /**
     * True from hideProgress until resetProgress; the scroll listener returns it from
     * isLastPage().
     */
    private boolean isLoading;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recently_active_users);
        initProgressDialog();
    }

    /**
     * Null once onDestroy has unbound the views, or before the first page has created an adapter.
     */
    private PaginatedAdapter getAdapterOrNull() {
        return mRecyclerView != null ? (PaginatedAdapter) mRecyclerView.getAdapter() : null;
    }

    /**
     * Returns Unit so it can be passed as the Kotlin function the refresh layout takes. Setting
     * refreshing before the load makes hideProgress return early, so only the spinner shows.
     */
    private Unit refreshSubscribers() {
        nextCursor = null;
        // Keeps the existing adapter; the next onPageLoaded passes isFirstPage true to
        // updateUsers.
        clearAdapter();
        pullToRefreshLayout.setRefreshing(true);
        loadFirstPage();
        return Unit.INSTANCE;
    }

    private void onFirstLoadFinished() {
        hideProgress();
    }

    private void onFirstLoadFailed() {
        resetProgress();
    }

    private void onNextLoadFinished() {
        hideProgress();
    }

    private void onNextLoadFailed() {
        resetProgress();
    }

    private void loadFirstPage() {
        ApiClient.getInstance().getRecentlyActiveUsers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onFirstLoadFinished)
                .doAfterTerminate(this::onFirstLoadFailed)
                .subscribe(new ErrorHandlingSubscriber<UserPage>() {
                    @Override
                    protected Context getContext() {
                        return RecentlyActiveUsersActivity.this;
                    }

                    @Override
                    public void onNext(UserPage userPage) {
                        onPageLoaded(userPage, true);
                    }

                    @Override
                    public void onCompleted() {
                    }

                });
    }

    private void loadNextPage() {
        ApiClient.getInstance().fetchActiveUsers(nextCursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onNextLoadFinished)
                .doOnTerminate(this::onNextLoadFailed)
                .subscribe(new ErrorHandlingSubscriber<UserPage>() {
                    @Override
                    protected Context getContext() {
                        return RecentlyActiveUsersActivity.this;
                    }

                    @Override
                    public void onNext(UserPage userPage) {
                        onPageLoaded(userPage, false);
                    }

                    @Override
                    public void onCompleted() {
                    }

                });
    }

    private void onPageLoaded(UserPage page, boolean isFirstPage) {
        // Overwrites the cursor on every page; a null nextPageUrl leaves it null.
        nextCursor = page.nextPageUrl;
        showUsers(page.users, isFirstPage);
    }

    private void showUsers(List<ClientInfo> users, boolean isFirstPage) {
        // Replies can arrive after onDestroy has unbound the views, in which case the result is
        // dropped.
        if (mRecyclerView == null) {
            return;
        }
        // The first reply that finds no adapter creates one with its users; later replies,
        // including refreshes, go to updateUsers with the isFirstPage flag.
        RecentUsersAdapter adapter = (RecentUsersAdapter) mRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.updateUsers(users, isFirstPage);
        } else {
            RecentUsersAdapter recentUsersAdapter = new RecentUsersAdapter(this, users);
            mRecyclerView.setAdapter(recentUsersAdapter);
        }
    }

    private void clearAdapter() {
        if (mRecyclerView == null) {
            return;
        }
        PaginatedAdapter adapter = (PaginatedAdapter) mRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.startLoading();
        }
    }

    @Override
    public void hideProgress() {
        PaginatedAdapter adapter = getAdapterOrNull();
        // Set before the early return so a refresh also counts as loading.
        isLoading = true;
        // During pull-to-refresh the spinner already shows progress, so no loading row is added.
        if (pullToRefreshLayout != null && pullToRefreshLayout.isRefreshing()) {
            return;
        }
        if (adapter != null) {
            adapter.addLoadingItem();
        } else {
            // Before any page is shown there is no adapter to hold a loading row, so the base
            // progress indicator is used.
            super.hideProgress();
        }
    }

    @Override
    protected void initProgressDialog() {
        super.initProgressDialog();
        unbinder = ButterKnife.bind(this);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // use an item animator
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // use a divider item decoration
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));

        mRecyclerView.setEmptyView(mNoItemsAvailable);
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // The first load starts before the refresh and scroll listeners are attached.
        loadFirstPage();

        pullToRefreshLayout.setOnRefreshListener(this::refreshSubscribers);

        mRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {

            @Override
            public boolean isLoading() {
                return nextCursor == null;
            }

            @Override
            public boolean isLastPage() {
                return isLoading;
            }

            @Override
            protected void loadMore() {
                loadNextPage();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle(TITLE);
    }

    @Override
    public void resetProgress() {
        PaginatedAdapter adapter = getAdapterOrNull();
        isLoading = false;
        // An active refresh spinner is stopped first, then a showing base progress indicator, and
        // only otherwise the adapter's loading row is removed, mirroring where hideProgress put
        // the indication.
        if (pullToRefreshLayout != null && pullToRefreshLayout.isRefreshing()) {
            pullToRefreshLayout.setRefreshing(false);
        } else if (isProgressShowing()) {
            super.resetProgress();
        } else if (adapter != null) {
            adapter.removeLoadingItem();
        }
    }
}
