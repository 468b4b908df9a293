/*
 * Lists artists page by page from a URL passed in the launching intent, with pull-to-refresh and
 * endless scrolling. initProgressDialog binds the views, installs the refresh and scroll listeners
 * and calls readArguments, which reads next_page_url and title and loads the first page. Each
 * response takes the first catalog's page, appends its users via updateAdapter and stores the next
 * page URL for the scroll listener's loadMore. A refresh reruns readArguments, which resets
 * nextPageUrl to the intent's first-page URL. hideProgress and resetProgress choose among the
 * swipe spinner, the base progress and a loading row in the adapter.
 */
package com.syvovan.android.activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.adapters.ArtistListAdapter;
import com.syvovan.android.adapters.PaginatedAdapter;
import com.syvovan.android.api.data.ArtistCategory;
import com.syvovan.android.api.data.ContentPage;
import com.syvovan.android.api.data.catalog.FilterSet;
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

public class ArtistListActivity extends BaseActivity {

	@BindView(R.id.rv_artist_list)
	CustomRecyclerView mRecyclerView;
	@BindView(R.id.tv_no_artists)
	TextView mNoItemsFoundView;
	@BindView(R.id.pull_to_refresh_list)
	SyvovanSwipeRefreshLayout pullToRefreshLayout;

	/**
	 * While this is null, loadNextPage fetches nothing.
	 */
	private String nextPageUrl;
	private String title;
	private Unbinder unbinder;
	/**
	 * Set by hideProgress, cleared by resetProgress, and read by the scroll listener as
	 * isLastPage.
	 */
	private boolean dismissRequested;

	private void refreshAdapter() {
		if (mRecyclerView == null) {
			return;
		}

		PaginatedAdapter adapter = (PaginatedAdapter)mRecyclerView.getAdapter();
		if (adapter != null) {
			adapter.startLoading();
		}
	}

	/**
	 * Returns null after the views are unbound and also before the first page creates an adapter.
	 */
	private PaginatedAdapter getListAdapter() {
		return mRecyclerView != null ? (PaginatedAdapter)mRecyclerView.getAdapter()
				: null;
	}

	/**
	 * The spinner is marked active before reloading so that hideProgress returns early. Reloaded
	 * pages go through updateAdapter and are appended to any adapter already attached.
	 */
	private Unit onRefresh() {
		refreshAdapter();
		pullToRefreshLayout.setRefreshing(true);
		readArguments();
		return Unit.INSTANCE;
	}

	private void onLoadComplete() {
		hideProgress();
	}

	private void onLoadError() {
		resetProgress();
	}

	private void loadNextPage() {
		if (nextPageUrl == null) {
			return;
		}

		// The subscription is handed to addSubscription rather than stored in a field here.
		addSubscription(ApiClient.getInstance().fetchMovieSummary(nextPageUrl)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(this::onLoadComplete)
				.doOnTerminate(this::onLoadError)
				.subscribe(new ErrorHandlingSubscriber<FilterSet>() {
					@Override
					public void onNext(FilterSet value) {
						// Only the first catalog is read; a missing page or a null users list
						// returns without changing nextPageUrl.
						List<ArtistCategory> catalogs = value.content;
						if (catalogs != null && !catalogs.isEmpty()) {
							ContentPage artistPage = catalogs.get(0).page;
							if (artistPage == null) {
								return;
							}

							List<UserProfile> users = artistPage.content;
							if (users != null) {
								if (users != null) {
									updateAdapter(users);
								}
								nextPageUrl = value.content.get(0).page.nextPageUrl;
							}
						}
					}

					@Override
					public void onCompleted() {

					}

					@Override
					protected void onRetry() {
						loadNextPage();
					}

					@Override
					protected Context getContext() {
						return ArtistListActivity.this;
					}
				}));
	}

	private void readArguments() {
		Bundle arguments = getIntent().getExtras();
		if (arguments == null) {
			return;
		}

		nextPageUrl = arguments.getString("next_page_url");
		title = arguments.getString("title");
		if (nextPageUrl != null) {
			loadNextPage();
		}
	}

	private void updateAdapter(List<UserProfile> pageData) {
		// Creates an ArtistListAdapter on the first page; later pages, including those loaded
		// after a refresh, are appended to it.
		RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
		if (adapter != null) {
			((ArtistListAdapter) adapter).addItems(pageData);
		} else {
			ArtistListAdapter artistAdapter = new ArtistListAdapter(this, pageData);
			mRecyclerView.setAdapter(artistAdapter);
		}
	}

	@Override
	public void hideProgress() {
		PaginatedAdapter adapter = getListAdapter();
		dismissRequested = true;
		// During a pull refresh only the swipe spinner is shown. Otherwise a loading row is added
		// when an adapter exists, or the base progress is hidden before the first page.
		if (pullToRefreshLayout != null && pullToRefreshLayout.isRefreshing()) {
			return;
		} else if (adapter != null) {
			adapter.addLoadingItem();
		} else {
			super.hideProgress();
		}
	}

	@Override
	protected void initProgressDialog() {
		super.initProgressDialog();

		unbinder = ButterKnife.bind(this);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setEmptyView(mNoItemsFoundView);

		pullToRefreshLayout.setOnRefreshListener(this::onRefresh);
		mRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				super.onScrolled(view, dx, dy);
			}

			@Override
			public boolean isLoading() {
				// True whenever no next page URL is set.
				return nextPageUrl == null;
			}

			@Override
			public boolean isLastPage() {
				return dismissRequested;
			}

			@Override
			protected void loadMore() {
				loadNextPage();
			}
		});

		// Loading starts only after both listeners are attached.
		readArguments();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artist_list);

		initProgressDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulls the bound views; refreshAdapter and getListAdapter check for that, and
		// hideProgress and resetProgress check pullToRefreshLayout for the same reason.
		if (unbinder != null) {
			unbinder.unbind();
			unbinder = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// title stays null until readArguments finds extras, and no default title is applied here.
		setToolbarTitle(title);
	}

	@Override
	public void resetProgress() {
		PaginatedAdapter adapter = getListAdapter();
		dismissRequested = false;
		// Ending a refresh only stops the spinner. Without one, the base progress is reset if it
		// is showing, or else the adapter's loading row is removed.
		if (pullToRefreshLayout != null && pullToRefreshLayout.isRefreshing()) {
			pullToRefreshLayout.setRefreshing(false);
		} else if (isProgressShowing()) {
			super.resetProgress();
		} else if (adapter != null) {
			adapter.removeLoadingItem();
		}
	}
}
