/*
 * Shows today's artist birthdays as a list of sections with pull-to-refresh. onCreate sets the
 * layout and calls initProgressDialog, which binds the views, sets up the list and starts the
 * first loadBirthdays. A pull gesture runs onRefresh, which loads again. Each load cancels any
 * earlier request and fetches the sections off the main thread; on completion it either fills the
 * list with a new ArtistBirthdaysCategoryAdapter or shows the empty text. hideProgress and
 * resetProgress are overridden so the base progress is left alone while the swipe spinner is
 * active, and the spinner is stopped when a load ends.
 */
package com.syvovan.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.adapters.ArtistBirthdaysCategoryAdapter;
import com.syvovan.android.adapters.PaginatedAdapter;
import com.syvovan.android.api.data.birthday.BirthdaySection;
import com.syvovan.android.api.data.birthday.BirthdaySectionList;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.search.ArtistBirthdaySearchActivity;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ArtistBirthdaysActivity extends BaseActivity {

	@BindView(R.id.rv_birthday_category_list)
	RecyclerView mRecyclerView;
	@BindView(R.id.tv_no_birthdays)
	TextView tvNoBirthdays;
	@BindView(R.id.pull_to_refresh_birthdays)
	SyvovanSwipeRefreshLayout pullRefreshLayout;

	/**
	 * Sections from the most recent onNext, read in onCompleted to choose between the list and the
	 * empty text; replaced only when a new response arrives.
	 */
	private List<BirthdaySection> birthdays;

	private Unbinder unbinder;

	/**
	 * Current request, kept so that a new load or onDestroy can unsubscribe it.
	 */
	private Subscription birthdaysSubscription;

	private void onLoadComplete() {
		hideProgress();
	}

	private void onLoadError() {
		resetProgress();
	}

	private void loadBirthdays() {
		// Today's date as eight digits in year-month-day order; Locale.US keeps the digits ASCII
		// whatever the device locale is.
		String currentDate =
				new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		// Cancels a request still in flight, so a retry or refresh never has two responses both
		// setting birthdays.
		if (birthdaysSubscription != null) {
			birthdaysSubscription.unsubscribe();
		}
		// The network work runs on the io scheduler and results arrive on the main thread, because
		// the callbacks touch views. Progress is hidden as soon as the subscription starts, and
		// doOnTerminate resets it on both completion and error.
		birthdaysSubscription = ApiClient.getInstance().getBirthdays(currentDate, 6)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(this::onLoadComplete)
				.doOnTerminate(this::onLoadError)
				.subscribe(new ErrorHandlingSubscriber<BirthdaySectionList>() {
					@Override
					public void onNext(BirthdaySectionList value) {
						birthdays = value.getContent();
					}

					@Override
					public void onCompleted() {
						// Null or empty content shows only the no-birthdays text and hides the
						// whole refresh layout; otherwise a fresh adapter replaces any earlier
						// one.
						if (birthdays != null && birthdays.size() > 0) {
							pullRefreshLayout.setVisibility(View.VISIBLE);
							tvNoBirthdays.setVisibility(View.GONE);
							mRecyclerView.setAdapter(new ArtistBirthdaysCategoryAdapter(birthdays,
									ArtistBirthdaysActivity.this));
						} else {
							pullRefreshLayout.setVisibility(View.GONE);
							tvNoBirthdays.setVisibility(View.VISIBLE);
						}
					}

					// A retry goes through loadBirthdays, so the failed subscription is also
					// unsubscribed first.
					@Override
					protected void onRetry() {
						loadBirthdays();
					}

					@Override
					protected Context getContext() {
						return ArtistBirthdaysActivity.this;
					}
				});
	}

	private void refreshAdapter() {
		// After onDestroy the unbinder has nulled the bound views, so a late call returns here
		// instead of failing.
		if (mRecyclerView == null) {
			return;
		}

		PaginatedAdapter adapter = (PaginatedAdapter)mRecyclerView.getAdapter();
		if (adapter != null) {
			adapter.startLoading();
		}
	}

	/**
	 * Returns Unit to fit the Kotlin function type the refresh listener expects. The spinner is
	 * marked active before loading so that the hideProgress fired on subscribe skips the base
	 * progress.
	 */
	private Unit onRefresh() {
		refreshAdapter();
		pullRefreshLayout.setRefreshing(true);
		loadBirthdays();
		return Unit.INSTANCE;
	}

	@Override
	public void hideProgress() {
		// While the swipe spinner is showing, the base progress is not touched.
		if (!pullRefreshLayout.isRefreshing()) {
			super.hideProgress();
		}
	}

	@Override
	protected void initProgressDialog() {
		super.initProgressDialog();

		// Views are bound here, after onCreate has set the content view; binding earlier would
		// find no views.
		unbinder = ButterKnife.bind(this);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());

		pullRefreshLayout.setOnRefreshListener(this::onRefresh);

		// The first load starts only after the views and the refresh listener exist, since the
		// callbacks use them.
		loadBirthdays();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artist_birthdays);

		initProgressDialog();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_artist_birthdays, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unsubscribing stops callbacks from reaching views that the unbind below nulls.
		if (birthdaysSubscription != null) {
			birthdaysSubscription.unsubscribe();
			birthdaysSubscription = null;
		}
		if (unbinder != null) {
			unbinder.unbind();
			unbinder = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_search) {
			startActivity(new Intent(this, ArtistBirthdaySearchActivity.class));
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Falls back to a fixed title when the title extra is missing or empty.
		String title = getIntent().getStringExtra("title");
		setToolbarTitle(TextUtils.isEmpty(title) ? "Artist Birthdays" : title);
	}

	@Override
	public void resetProgress() {
		super.resetProgress();
		// Also stops the swipe spinner, so a load that terminates either way ends the refresh.
		pullRefreshLayout.setRefreshing(false);
	}
}
