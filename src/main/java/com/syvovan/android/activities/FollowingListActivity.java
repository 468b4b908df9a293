/*
 * Loads the people the user follows page by page and appends each page to the adapter. The first
 * page URL is the relUrl from the stored profile. Each response's nextPageUrl is saved in nextUrl.
 * The endless-scroll listener reads nextUrl and the loading flag to decide when to call loadPage
 * for the next page. Errors go through ErrorHandlingSubscriber, and its retry reloads the same
 * URL.
 */
package com.syvovan.android.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.adapters.FollowingListAdapter;
import com.syvovan.android.api.data.list.SearchResponse;
import com.syvovan.android.api.data.model.Following;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.views.CustomRecyclerView;
import com.syvovan.android.views.EndlessScrollListener;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The people the signed-in user follows, from the relUrl of the stored profile's "following",
 * page by page. Unfollowing someone removes the row.
 */
public class FollowingListActivity extends BaseActivity {

    private FollowingListAdapter adapter;
    /**
     * Null means no further page. It is null before the first response too, so the scroll listener
     * treats the list as finished and never calls loadPage(null).
     */
    private String nextUrl;
    /**
     * True from subscribe until the request ends. isLoading returns it, so scrolling cannot start
     * a second request for the same page.
     */
    private boolean loading;

    private void loadPage(String url) {
        addSubscription(ApiClient.getInstance().fetchPeopleInfo(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> {
                    loading = true;
                    showProgress();
                })
                .doOnTerminate(() -> {
                    loading = false;
                    resetProgress();
                })
                .subscribe(new ErrorHandlingSubscriber<SearchResponse>() {
                    @Override
                    public void onNext(SearchResponse response) {
                        // The response replaces nextUrl. A null nextPageUrl ends paging, because
                        // isLastPage then returns true.
                        nextUrl = response.users.nextPageUrl;
                        adapter.addItems(response.users.content);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    protected Context getContext() {
                        return FollowingListActivity.this;
                    }

                    @Override
                    protected void onRetry() {
                        // Retry repeats the same URL, so a failed page is fetched again rather
                        // than skipped.
                        loadPage(url);
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_following_list);
        CustomRecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(findViewById(R.id.empty_txt));
        // The adapter starts with an empty list, and pages are only appended through addItems.
        adapter = new FollowingListAdapter(new ArrayList<>(), this, true, null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            protected void loadMore() {
                loadPage(nextUrl);
            }

            @Override
            public boolean isLastPage() {
                return nextUrl == null;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }
        });

        // The first load starts only if the profile has a following block with a relUrl. Otherwise
        // nothing is fetched, and nextUrl stays null so no later page is requested.
        Following following = prefs.getProfile().following;
        if (following != null && following.relUrl != null) {
            loadPage(following.relUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.item_following));
    }
}
