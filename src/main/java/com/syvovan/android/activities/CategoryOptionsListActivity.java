/*
 * Loads a category from the API for the "relUrl" intent extra and shows its summary list in a
 * two-column grid, or a "no results" text when the list is empty. Each successful result is saved
 * through DatabaseManager, and a failed request falls back to that saved copy. onCreate binds the
 * views and then calls initProgressDialog, which sets up the grid and the pull-to-refresh listener
 * and starts the first load. A pull-to-refresh turns the swipe spinner on before reloading, and
 * resetProgress turns it off when the request ends.
 */
package com.syvovan.android.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.adapters.CategoryOptionsListAdapter;
import com.syvovan.android.api.data.catalog.Category;
import com.syvovan.android.database.dao.DatabaseManager;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.views.GridSpacingItemDecoration;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;

import java.util.List;

import kotlin.Unit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CategoryOptionsListActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null until then, so any
     * code that uses them must run after binding.
     */
    @BindView(R.id.activity_list)
    RecyclerView rvActivityList;
    @BindView(R.id.pull_to_refresh_activities)
    SyvovanSwipeRefreshLayout pullRefreshLayout;
    @BindView(R.id.no_results_found)
    TextView noActivitiesFound;
    private Unbinder unbinder;

    /**
     * Called through doOnTerminate on the main thread, so progress is reset whether the request
     * succeeds or fails.
     */
    private void onRequestFinished() {
        resetProgress();
    }

    private void loadActivities() {
        // relUrl is read again on every load, including retries. It is both the request argument
        // and the value used to look up the cached copy in onError.
        String relUrl = getIntent().getStringExtra("relUrl");
        ErrorHandlingSubscriber<Category> subscriber = new ErrorHandlingSubscriber<Category>() {
            @Override
            public void onNext(Category category) {
                // A null category leaves the current screen unchanged and saves nothing.
                if (category != null) {
                    showActivities(category);
                    // relUrl is stored on the category before saving, which links the saved header
                    // to the same value that onError passes to getHeader.
                    category.relUrl = relUrl;
                    DatabaseManager.getInstance().saveHeader(category);
                }
            }

            @Override
            public void onError(Throwable t) {
                // Fall back to the cached copy when the request fails
                Category category = DatabaseManager.getInstance().getHeader(relUrl);
                if (category != null) {
                    showActivities(category);
                } else {
                    // The base subscriber's error handling runs only when there is no cached copy
                    // to show.
                    super.onError(t);
                }
            }

            // Left empty because onNext handles the result and doOnTerminate resets progress.
            @Override
            public void onCompleted() {

            }

            @Override
            protected Context getContext() {
                return CategoryOptionsListActivity.this;
            }

            @Override
            protected void onRetry() {
                // A retry runs the whole load again, which creates a new subscriber and a new
                // request.
                loadActivities();
            }
        };
        // The request runs on the io scheduler and results arrive on the main thread, which the
        // view updates in onNext and onError need.
        ApiClient.getInstance().fetchStreamingInfo(relUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> onLoadStarted())
                .doOnTerminate(this::onRequestFinished)
                .subscribe(subscriber);
    }

    private void showActivities(Category category) {
        // The summary list uses the list package's Category type, which is separate from the
        // catalog Category that holds it.
        List<com.syvovan.android.api.data.list.Category> list = category.summary;
        // A null or empty summary shows the "no results" text in place of the grid.
        if (list != null && list.size() > 0) {
            noActivitiesFound.setVisibility(View.GONE);
            rvActivityList.setVisibility(View.VISIBLE);
            // A new adapter is set on every result, replacing the previous rows, and it receives
            // the whole category rather than only the list.
            rvActivityList.setAdapter(new CategoryOptionsListAdapter(category));
            rvActivityList.scheduleLayoutAnimation();
        } else {
            rvActivityList.setVisibility(View.GONE);
            noActivitiesFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns Unit because the refresh listener takes a Kotlin function. Refreshing is set to true
     * before loading so the hideProgress override skips the base behaviour for this load.
     */
    private Unit onRefresh() {
        pullRefreshLayout.setRefreshing(true);
        loadActivities();
        return Unit.INSTANCE;
    }

    /**
     * Runs when the request is subscribed. Through the override below, it has no effect while a
     * pull-to-refresh is in progress.
     */
    private void onLoadStarted() {
        hideProgress();
    }

    @Override
    public void hideProgress() {
        // While the swipe spinner is showing, the base class's progress handling is skipped.
        if (!pullRefreshLayout.isRefreshing()) {
            super.hideProgress();
        }
    }

    /**
     * Used as the setup step after binding, because it touches the bound views. The grid has two
     * columns with a 16 dp spacing decoration.
     */
    @Override
    protected void initProgressDialog() {
        super.initProgressDialog();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rvActivityList.setLayoutManager(gridLayoutManager);
        GridSpacingItemDecoration gridDecoration = new GridSpacingItemDecoration(2, AppUtils.dpToPx(16), true);
        rvActivityList.addItemDecoration(gridDecoration);
        pullRefreshLayout.setOnRefreshListener(this::onRefresh);
        getIntent().getStringExtra("relUrl");
        // Starts the first load as soon as setup is done.
        loadActivities();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_options_list_activity);
        // Binding has to happen before initProgressDialog, because that method uses rvActivityList
        // and pullRefreshLayout.
        unbinder = ButterKnife.bind(this);
        pullRefreshLayout.setColorSchemeResources(R.color.white);
        initProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title comes from the "title" intent extra and is set again on every resume.
        setToolbarTitle(getIntent().getStringExtra("title"));
    }

    /**
     * Also stops the swipe spinner, so both the base progress and the refresh indicator end
     * together.
     */
    @Override
    public void resetProgress() {
        super.resetProgress();
        pullRefreshLayout.setRefreshing(false);
    }
}
