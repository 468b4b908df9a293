/*
 * Runs a debounced movie search and adds paging on scroll. Each text change cancels pending work
 * and restarts a 750 ms timer; when it fires, searchFor queries "movies" and installs a fresh
 * MovieSearchAdapter, and scrolling to the end calls performSearch with nextPageToken to load the
 * next page. The handlers share query, nextPageToken, loading, adapter and the two subscriptions,
 * and they all run on the main thread. showLoading and hideLoading pick between the base indicator
 * and a loading row in the adapter.
 */
package com.syvovan.android.list.activities

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvovan.android.R
import com.syvovan.android.activities.StatsBottomSheetActivity
import com.syvovan.android.adapters2.MovieSearchAdapter
import com.syvovan.android.api.data.search.SearchResults
import com.syvovan.android.network.ApiClient
import com.syvovan.android.util.ErrorHandlingSubscriber
import com.syvovan.android.views.EndlessScrollListener
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SyvovanListSearchActivity : StatsBottomSheetActivity() {
    private var listView: RecyclerView? = null
    private var emptyView: LinearLayout? = null
    private var searchField: EditText? = null
    private var clearButton: ImageView? = null
    /**
     * Read from SYVOVAN_LIST_ID; while it is null, searchFor assigns no adapter, so results are
     * not bound to the list.
     */
    private var listId: String? = null
    private var searchSubscription: Subscription? = null
    private var pageSubscription: Subscription? = null
    /**
     * Set from the response's nextPageRelUrl; null makes isLastPage true, which stops paging.
     */
    private var nextPageToken: String? = null
    /**
     * Set true in showLoading and cleared in the onNext handlers or when cancelPendingSearch stops
     * a running request.
     */
    private var loading = false
    private var adapter: MovieSearchAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_syvovan_list_search_layout)
        listId = intent.getStringExtra("SYVOVAN_LIST_ID")
        setupViews()
    }
    override fun onResume() {
        super.onResume()
        setToolbarTitle("Add movies")
    }
    override fun onDestroy() {
        // Cancelled before super so a pending timer or request cannot call back into a destroyed
        // activity.
        cancelPendingSearch()
        super.onDestroy()
    }
    /**
     * Debounce window: typing "abc" with gaps under 750 ms restarts the timer each time, so one
     * search for "abc" runs 750 ms after the last key.
     */
    private val searchDelayMs = 750;
    override fun setupViews() {
        super.setupViews()
        searchField = findViewById(R.id.et_search)
        when (searchField) {
            null -> {
            }
            else -> {
                searchField!!.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        // query is stored before the timer starts, and the timer reads it only
                        // when it fires, so the search always uses the latest text.
                        query = editable.toString()
                        // Empty text hides the clear button, list and empty view and cancels
                        // pending work; adapter and nextPageToken are left as they are.
                        if (TextUtils.isEmpty(query)) {
                            clearButton?.setVisibility(View.GONE)
                            listView?.setVisibility(View.GONE)
                            emptyView?.setVisibility(View.GONE)
                            cancelPendingSearch()
                        } else {
                            clearButton?.setVisibility(View.VISIBLE)
                            scheduleSearch()
                        }
                    }

                    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
                    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
                })
            }
        }
        clearButton = findViewById(R.id.iv_close_icon)
        // Setting empty text goes through afterTextChanged, so clearing takes the same path as
        // deleting the text by hand.
        clearButton?.setOnClickListener(View.OnClickListener { view -> searchField?.setText("") })
        emptyView = findViewById(R.id.no_search_results)
        listView = findViewById(R.id.rv_list)
        val manager = LinearLayoutManager(this)
        listView?.setLayoutManager(manager)
        listView?.addOnScrollListener(object : EndlessScrollListener(manager) {
            public override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            public override fun isLastPage(): Boolean {
                return nextPageToken == null
            }

            public override fun isLoading(): Boolean {
                return loading
            }

            // Fetches the next page through performSearch, using the token from the previous
            // response.
            override fun loadMore() {
                performSearch()
            }
        })
        val dividerDrawable: Drawable? = ContextCompat.getDrawable(this, R.drawable.divider)
        // The divider is added only when the drawable resolves.
        if (dividerDrawable != null) {
            val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
            dividerItemDecoration.setDrawable(dividerDrawable)
            listView?.addItemDecoration(dividerItemDecoration)
        }
    }
    private var query: String = ""
    private fun cancelPendingSearch() {
        // Checked before unsubscribing, because afterwards both subscriptions would report
        // isUnsubscribed.
        val inFlight = listOfNotNull(searchSubscription, pageSubscription).any { !it.isUnsubscribed }
        pageSubscription?.unsubscribe()
        searchSubscription?.unsubscribe()
        // A request cancelled in flight no longer reaches the callback that hides its indicator.
        if (inFlight && loading) {
            loading = false
            hideLoading()
        }
        searchSubscription = null
    }

    private fun performSearch() {
        // Returns only when there is no token and a load is running; with a token such as "p2" a
        // request is made even while loading.
        if (TextUtils.isEmpty(nextPageToken) && loading) return

        pageSubscription = ApiClient
                .getInstance()
                .fetchSearchResults(nextPageToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showLoading() }
                .doOnTerminate { hideLoading() }
                .subscribe(object : ErrorHandlingSubscriber<SearchResults?>() {
                    override fun getContext(): Context? {
                        return this@SyvovanListSearchActivity
                    }

                    override fun onNext(response: SearchResults?) {
                        loading = false
                        // A response without content returns early, leaving nextPageToken
                        // unchanged.
                        val content = response?.movies?.content ?: return
                        nextPageToken = if (response?.movies?.nextPageRelUrl != null) response?.movies?.nextPageRelUrl else null
                        val newItems = response?.movies?.content
                        if (newItems!=null && newItems.size > 0) {
                            // A page with no items is not passed to the adapter.
                            adapter?.setItems(newItems)
                        }
                    }

                    override fun onCompleted() {}
                })
    }
    private fun searchFor(query: String?) {
        // An empty query makes no request and leaves the current list as it is.
        if (TextUtils.isEmpty(query)) return

        searchSubscription = ApiClient
                .getInstance()
                .searchContent(query, "movies")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showLoading() }
                .subscribe(object : ErrorHandlingSubscriber<SearchResults?>() {
                    override fun getContext(): Context? {
                        return this@SyvovanListSearchActivity
                    }

                    override fun onNext(response: SearchResults?) {
                        hideLoading()
                        loading = false
                        // A response with no movie content shows the empty view and hides the
                        // list.
                        val content = response?.movies?.content ?: run {
                            emptyView?.setVisibility(View.VISIBLE)
                            listView?.setVisibility(View.GONE)
                            return
                        }
                        nextPageToken = if (response?.movies?.nextPageRelUrl != null) response?.movies?.nextPageRelUrl else null
                        val data = response?.movies?.content
                                data?.let { data ->                          if (data.size > 0) {
                            emptyView?.setVisibility(View.GONE)
                            listView?.setVisibility(View.VISIBLE)
                            // Each new search builds a new adapter from this response, replacing
                            // earlier results.
                            adapter = when (listId) {
                                null -> null
                                else -> MovieSearchAdapter(content, this@SyvovanListSearchActivity, listId!!)
                            }
                            listView?.setAdapter(adapter)
                        } else {
                            emptyView?.setVisibility(View.VISIBLE)
                            listView?.setVisibility(View.GONE)
                        } }
                    }

                    override fun onCompleted() {}
                })
    }

    private fun scheduleSearch() {
        // cancel pending search
        cancelPendingSearch()
        // The timer waits on the io scheduler and delivers on the main thread; storing it in
        // searchSubscription lets the next keystroke cancel it, and searchFor then reuses this
        // field for the request.
        searchSubscription = Observable.timer(
                searchDelayMs.toLong(),
                TimeUnit.MILLISECONDS,
                Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { searchFor(query) }
    }

    /**
     * Before any results exist there is no adapter, so the base indicator is used; after that a
     * loading row is appended to the list.
     */
    override fun showLoading() {
        loading = true
        when (adapter) {
            null -> super.showLoading()
            else -> adapter!!.addLoadingItem()
        }
    }

    override fun hideLoading() {
        if (isInitialLoad()) {
            super.hideLoading()
        } else {
            // Any exception from removing the loading row is caught, so hiding the indicator never
            // ends in an error.
            adapter?.let {
                try {
                    adapter!!.removeLoadingItem()
                } catch (e: Exception) {
                    // failing to remove the loading item is ignored
                }
            }
        }
    }
}
