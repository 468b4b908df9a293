/*
 * Shows a paged list of subscriber profiles whose first-page URL and title come from the launching
 * Intent's extras. initFromIntent seeds nextPageUrl and starts loadSubscribers. That method
 * fetches on an IO thread, appends the users of the first category's page to the adapter on the
 * main thread, then replaces nextPageUrl with the page's next link, and a null link stops further
 * loads. The endless scroll listener and pull-to-refresh both lead back into this path.
 * showLoadingIndicator and hideLoadingIndicator choose among the refresh spinner, an adapter
 * loading row and the base-class loader, and flip the shared isLoading flag.
 */
package com.syvovan.android.activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvovan.android.R;
import com.syvovan.android.adapters.PaginatedAdapter;
import com.syvovan.android.adapters.SubscriberSummaryAdapter;
import com.syvovan.android.api.data.ArtistCategory;
import com.syvovan.android.api.data.ContentPage;
import com.syvovan.android.api.data.catalog.FilterSection;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.views.CustomRecyclerView;
import com.syvovan.android.views.EndlessScrollListener;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;

import java.util.List;

import kotlin.Unit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubscribersListActivity extends StatsBottomSheetActivity {
    /**
     * True from showLoadingIndicator until hideLoadingIndicator, that is, while a page request is
     * running.
     */
    private boolean isLoading;
    private String pageTitle;

    @BindView(R.id.rv_artist_list)
    CustomRecyclerView mRecyclerView;
    @BindView(R.id.pull_to_refresh_list)
    SyvovanSwipeRefreshLayout pullToRefreshLayout;
    @BindView(R.id.tv_no_artists)
    TextView mNoItemsFoundLabel;

    private Unbinder unbinder;

    /**
     * URL of the next page to fetch; null means there is nothing more to load, and loadSubscribers
     * then returns at once.
     */
    private String nextPageUrl;

    /**
     * The first non-empty page creates the adapter and each later page is appended to it, so items
     * accumulate in request order.
     */
    private void updateAdapter(List<UserProfile> artists) {
        SubscriberSummaryAdapter summaryAdapter = (SubscriberSummaryAdapter) mRecyclerView.getAdapter();
        if (summaryAdapter != null) {
            summaryAdapter.appendItems(artists);
        } else {
            SubscriberSummaryAdapter adapter = new SubscriberSummaryAdapter(artists, this,this);
            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Tolerates being called before the views are bound. It only calls startLoading on an existing
     * adapter, and does nothing when no page has loaded yet.
     */
    private void clearAdapter() {
        if (mRecyclerView == null) return;
        PaginatedAdapter adapter = (PaginatedAdapter) mRecyclerView.getAdapter();
        if (adapter != null) adapter.startLoading();
    }


    private PaginatedAdapter getSubscriberAdapter() {
        return (PaginatedAdapter) mRecyclerView.getAdapter();
    }

    /**
     * Pull-to-refresh handler. The spinner is turned on before initFromIntent so that
     * showLoadingIndicator sees it and adds no extra loading row, and initFromIntent resets
     * nextPageUrl to the first-page URL from the extras. It returns Unit.INSTANCE because the
     * listener passed to setOnRefreshListener expects a Unit result.
     */
    private Unit refresh() {
        clearAdapter();
        pullToRefreshLayout.setRefreshing(true);
        initFromIntent();

        return Unit.INSTANCE;
    }

    private void onRequestStarted() {
        showLoadingIndicator();
    }

    private void onRequestFinished() {
        hideLoadingIndicator();
    }

    /**
     * Fetches the page at nextPageUrl. The network call runs on the IO scheduler and results
     * arrive on the main thread, so the adapter and views are touched only there. doOnSubscribe
     * and doOnTerminate wrap each request with the loading indicators.
     */
    private void loadSubscribers() {
        if (nextPageUrl == null)
            return;

        addSubscription(ApiClient.getInstance().fetchMovieSubscribers(nextPageUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onRequestStarted)
                .doOnTerminate(this::onRequestFinished)
                .subscribe(new ErrorHandlingSubscriber<FilterSection>() {
                    @Override
                    public void onNext(FilterSection filterSection) {
                        // Only the first category of the response is used; an empty or missing
                        // list, or a category without a page, leaves nextPageUrl unchanged.
                        List<ArtistCategory> categories = filterSection.content;
                        if (categories == null || categories.isEmpty())
                            return;

                        ArtistCategory category = categories.get(0);
                        ContentPage page = category.page;
                        if (page == null)
                            return;

                        List<UserProfile> content = page.content;

                        if (content != null && !content.isEmpty())
                            updateAdapter(page.content);

                        // Stored even when the page had no users, so an empty page still advances;
                        // a null link ends paging.
                        nextPageUrl = page.nextPageUrl;
                    }

                    @Override
                    protected Context getContext() {
                        return SubscribersListActivity.this;
                    }

                    @Override
                    protected void onRetry() {
                        // Retries with the same nextPageUrl, because it is only replaced after a
                        // successful page.
                        loadSubscribers();
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Reads the extras every time it runs, so a refresh starts again from the first page and the
     * original title. On a launch without extras nothing loads and pageTitle stays null.
     */
    private void initFromIntent() {
        Bundle data = getIntent().getExtras();
        if (data == null) {
            return;
        }

        nextPageUrl = data.getString("next_page_url");
        pageTitle = data.getString("title");


        if (nextPageUrl != null)
            loadSubscribers();

    }

    @Override
    public void showLoadingIndicator() {
        PaginatedAdapter adapter = this.getSubscriberAdapter();
        isLoading = true;

        // While the pull-to-refresh spinner is showing it already serves as the indicator, so no
        // loading row or loader is added.
        if (this.pullToRefreshLayout != null && this.pullToRefreshLayout.isRefreshing()) {
            return;
        }

        // Before the first page there is no adapter, so the base-class loader is used instead of a
        // loading row.
        if (adapter != null) {
            adapter.addLoadingItem();
        } else {
            super.showLoadingIndicator();
        }

    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Binding must happen before any of the annotated views are used below.
        unbinder = ButterKnife.bind(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setEmptyView(mNoItemsFoundLabel);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));

        mRecyclerView.addItemDecoration(dividerItemDecoration);

        mRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onScrolled(RecyclerView v, int firstX, int secondX) {
                super.onScrolled(v, firstX, secondX);
            }


            @Override
            public boolean isLoading() {
                return nextPageUrl == null;
            }

            @Override
            public boolean isLastPage() {
                return isLoading;
            }

            // Fetches whatever nextPageUrl currently points to; when it is null, loadSubscribers
            // returns without a request.
            @Override
            protected void loadMore() {
                loadSubscribers();
            }
        });

        pullToRefreshLayout.setOnRefreshListener(this::refresh);
        // Runs last, so the first request starts only after the list, empty view and scroll
        // listener are in place.
        initFromIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, because ButterKnife.bind looks the views up in
        // it.
        setContentView(R.layout.activity_subscribers_list);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds once and clears the reference, since the binding throws if unbind is called a
        // second time.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pageTitle was set by initFromIntent during onCreate, which runs before the first
        // onResume.
        setScreenTitle(pageTitle);
    }


    @Override
    public void hideLoadingIndicator() {
        PaginatedAdapter adapter = this.getSubscriberAdapter();
        isLoading = false;

        // Reverses showLoadingIndicator: it stops the refresh spinner first, otherwise hides the
        // base loader if it is showing, otherwise removes the adapter's loading row.
        if (this.pullToRefreshLayout != null && this.pullToRefreshLayout.isRefreshing()) {
            this.pullToRefreshLayout.setRefreshing(false);
        } else if (isLoaderShowing()) {
            super.hideLoadingIndicator();
        } else if (adapter != null) {
            adapter.removeLoadingItem();
        }
    }
}
