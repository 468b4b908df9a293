/*
 * Shows every user in one birthday bucket, loading pages one at a time from a URL passed in the
 * launching intent. initProgressDialog binds the views, attaches an endless scroll listener and
 * then calls readArguments, which reads the extras and loads the first page. Each response takes
 * the first section's users, appends them through updateAdapter and stores the next page URL,
 * which loadNextPage and the scroll listener both read. hideProgress and resetProgress use the
 * base progress display before any adapter exists and a loading row in the adapter afterwards;
 * dismissRequested records which of the two ran last.
 */
package com.syvovan.android.activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.adapters.ArtistBirthdaysDetailAdapter;
import com.syvovan.android.api.data.birthday.BirthdaySection;
import com.syvovan.android.api.data.birthday.BirthdaySectionList;
import com.syvovan.android.api.data.birthday.BirthdayUser;
import com.syvovan.android.api.data.birthday.UserPage;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.views.CustomRecyclerView;
import com.syvovan.android.views.EndlessScrollListener;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ArtistBirthdaysFullListActivity extends BaseActivity {

	@BindView(R.id.rv_birthday_category_list)
	CustomRecyclerView mRecyclerView;
	@BindView(R.id.tv_no_birthdays)
	TextView tvNoBirthdays;

	/**
	 * Relative URL of the next page to fetch; while it is null, loadNextPage does nothing.
	 */
	private String nextPageUrl;
	private String title;
	private String bucketType;
	/**
	 * Read from the intent and passed to the adapter only when the adapter is created.
	 */
	private boolean showWishIcon;
	private Unbinder unbinder;
	private ArtistBirthdaysDetailAdapter adapter;
	/**
	 * Set by hideProgress, cleared by resetProgress, and reported to the scroll listener as
	 * isLastPage.
	 */
	private boolean dismissRequested;
	private Subscription subscription;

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

		// Only the latest subscription is kept in the field, and onDestroy unsubscribes that one.
		subscription = ApiClient.getInstance().fetchCalendar(nextPageUrl)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(this::onLoadComplete)
				.doOnTerminate(this::onLoadError)
				.subscribe(new ErrorHandlingSubscriber<BirthdaySectionList>() {
					@Override
					public void onNext(BirthdaySectionList value) {
						// An empty content list ends paging by clearing nextPageUrl.
						if (value.getContent().isEmpty()) {
							nextPageUrl = null;
							return;
						}
						// Only the first section is read; its user page carries both the rows and
						// the next link.
						BirthdaySection section = value.getContent().get(0);
						UserPage friendsPage = section.getUsers();
						if (friendsPage != null) {
							// The next URL is stored before the users are checked, so a page with
							// a null users list still advances paging.
							nextPageUrl = friendsPage.getNextPageRelUrl();
							List<BirthdayUser> users = friendsPage.getContent();
							if (users != null) {
								updateAdapter(users);
							}
						}
					}

					// Left empty because the list is updated in onNext, page by page.
					@Override
					public void onCompleted() {

					}

					@Override
					protected void onRetry() {
						loadNextPage();
					}

					@Override
					protected Context getContext() {
						return ArtistBirthdaysFullListActivity.this;
					}
				});
	}

	private void readArguments() {
		Bundle arguments = getIntent().getExtras();
		if (arguments == null) {
			return;
		}

		nextPageUrl = arguments.getString("next_page_url");
		title = arguments.getString("title");
		bucketType = arguments.getString("bucket_type");
		showWishIcon = arguments.getBoolean("show_wish_icon");
		// Without a next_page_url extra nothing is fetched.
		if (nextPageUrl != null) {
			loadNextPage();
		}
	}

	private void updateAdapter(List<BirthdayUser> pageData) {
		// The first page creates the adapter with the bucket type and wish-icon flag, and later
		// pages are appended to it. The field is reloaded from the view so that hideProgress and
		// resetProgress see the attached adapter.
		adapter = (ArtistBirthdaysDetailAdapter) mRecyclerView.getAdapter();
		if (adapter != null) {
			adapter.addItems(pageData);
		} else {
			adapter = new ArtistBirthdaysDetailAdapter(this, pageData, bucketType, showWishIcon);
			mRecyclerView.setAdapter(adapter);
		}
	}

	@Override
	public void hideProgress() {
		// Before the first page there is no adapter, so the base progress is hidden; afterwards a
		// loading row is added through the adapter instead.
		dismissRequested = true;
		if (adapter != null) {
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
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// tvNoBirthdays is handed to the list as its empty view.
		mRecyclerView.setEmptyView(tvNoBirthdays);
		mRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				super.onScrolled(view, dx, dy);
			}

			@Override
			public boolean isLoading() {
				// Reports loading whenever no next page URL is set.
				return nextPageUrl == null;
			}

			@Override
			public boolean isLastPage() {
				// dismissRequested also serves as the last-page flag.
				return dismissRequested;
			}

			@Override
			protected void loadMore() {
				loadNextPage();
			}
		});

		// readArguments runs last, once the layout manager and scroll listener are in place.
		readArguments();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artist_birthdays_full_list);

		initProgressDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (subscription != null) {
			subscription.unsubscribe();
			subscription = null;
		}
		if (unbinder != null) {
			unbinder.unbind();
			unbinder = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setToolbarTitle(title);
	}

	@Override
	public void resetProgress() {
		dismissRequested = false;
		// If the base progress is still up it is reset; otherwise the loading row that
		// hideProgress added is removed.
		if (isProgressShowing()) {
			super.resetProgress();
		} else if (adapter != null) {
			adapter.removeLoadingItem();
		}
	}
}
