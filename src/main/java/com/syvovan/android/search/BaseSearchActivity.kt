/*
 * Drives a debounced, paginated search screen, where each subclass picks the search type, the
 * adapter and how a response fills its item list. Each text change cancels the running request and
 * restarts a 750 ms timer. When the timer fires, the first page is fetched and passed to
 * replaceResults; scrolling later fetches the stored next-page link and passes it to
 * appendResults. After each successful response, reloadAdapter either creates the adapter once or
 * tells it the data changed. onLoadStart and onLoadEnd bracket every request and choose between
 * the pull-to-refresh spinner, an in-list loading row and the inherited loading indicator.
 */
package com.syvovan.android.search

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvovan.android.R
import com.syvovan.android.activities.StatsBottomSheetActivity
import com.syvovan.android.adapters.PaginatedAdapter
import com.syvovan.android.network.ApiClient
import com.syvovan.android.network.ApiService
import com.syvovan.android.api.data.search.SearchResults
import com.syvovan.android.util.ErrorHandlingSubscriber
import com.syvovan.android.views.CustomRecyclerView
import com.syvovan.android.views.EndlessScrollListener
import com.syvovan.android.views.SyvovanSwipeRefreshLayout
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

abstract class BaseSearchActivity<T> : StatsBottomSheetActivity(), SearchView.OnQueryTextListener {
    private object NoOpRefresh : () -> Unit {
        override fun invoke() {}
    }

    /**
     * Relative URL of the next result page. Subclasses set it through setNextCursor, and it is
     * cleared whenever a new first-page search starts.
     */
    private var nextCursor: String? = null

    /**
     * Pending 750 ms timer. It is replaced on each keystroke, so only the last keystroke within
     * the window triggers a search.
     */
    private var debounceSubscription: Subscription? = null

    /**
     * The request in flight, either a first page or a next page; cancelSearch unsubscribes it.
     */
    private var searchSubscription: Subscription? = null

    /**
     * Latest search text, trimmed of leading and trailing characters up to and including space; it
     * is read when the timer fires or on pull-to-refresh.
     */
    private var query: String? = null

    /**
     * True between onLoadStart and onLoadEnd.
     */
    private var loading = false

    private lateinit var refreshLayout: SyvovanSwipeRefreshLayout

    private lateinit var recyclerView: CustomRecyclerView

    private lateinit var noItemsLayout: RelativeLayout

    protected abstract fun getSearchType(): String

    protected abstract fun replaceResults(results: SearchResults?)

    protected abstract fun appendResults(results: SearchResults?)

    protected abstract fun createAdapter(): PaginatedAdapter<T>

    /**
     * Returning false leaves submit to the SearchView's default handling; searches start only from
     * text changes.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    /**
     * Any text change first cancels the running request. Empty text drops the adapter and hides
     * the no-results view; otherwise a search is scheduled. The emptiness check uses the untrimmed
     * text, so "  " schedules a search whose trimmed query is empty. fetchFirstPage then returns
     * without a request, and the list stays cleared.
     */
    override fun onQueryTextChange(s: String?): Boolean {
        query = s?.trim { it <= ' ' }
        cancelSearch()

        if (TextUtils.isEmpty(s)) {
            noItemsLayout.visibility = View.GONE
            recyclerView.adapter = null
        } else {
            scheduleSearch()
        }

        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contextual_search)

        bindViews()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_artist_search, menu)

        // The action view is cast to SearchView without a null check, so the menu resource must
        // put a SearchView on action_search.
        val searchMenuItem = MenuItemCompat.getActionView(menu?.findItem(R.id.action_search)) as SearchView

        searchMenuItem.let { searchView ->
            searchView.setOnQueryTextListener(this)
            searchView.queryHint = getString(R.string.label_search_hint)
            // Not iconified so the field opens expanded, and unlimited width lets it fill the
            // toolbar.
            searchView.isIconified = false
            searchView.maxWidth = Integer.MAX_VALUE
            // The close button clears the text, which reaches onQueryTextChange as empty and
            // resets the list.
            searchView.findViewById<ImageView>(R.id.search_close_btn)!!.setOnClickListener {
                findViewById<EditText>(R.id.search_src_text)!!.setText("")
            }
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onStop() {
        super.onStop()
        // Cancelling the timer keeps a pending search from firing while the screen is stopped.
        cancelDebounce()
        hideKeyboard()
    }

    override fun bindViews() {
        super.bindViews()

        noItemsLayout = findViewById(R.id.no_results_found)!!
        refreshLayout = findViewById(R.id.pull_to_refresh_list)!!
        recyclerView = findViewById(R.id.rv_artist_search_list)!!

        val layoutManager = LinearLayoutManager(this)

        recyclerView.layoutManager = layoutManager
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider)!!)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.setEmptyView(noItemsLayout)
        recyclerView.setItemAnimator(DefaultItemAnimator())
        recyclerView.addOnScrollListener(object : EndlessScrollListener(layoutManager) {
            override fun isLoading(): Boolean {
                return nextCursor == null
            }

            override fun isLastPage(): Boolean {
                return loading
            }

            override fun loadMore() {
                // The next page is requested with whatever cursor a subclass last stored.
                fetchNextPage(nextCursor)
            }
        })

        refreshLayout.setOnRefreshListener(NoOpRefresh)
        refreshLayout.setOnRefreshListener {
            // Without a query there is nothing to reload, so the gesture does nothing here.
            if (TextUtils.isEmpty(query)) {
                return@setOnRefreshListener
            }

            // Cancel a request still in flight, clear cursor and refresh the adapter
            cancelSearch()
            nextCursor = null
            refreshAdapter()

            //make it appear that the refresh is occurring
            refreshLayout.isRefreshing = true
            // Because isRefreshing is already true, onLoadStart skips the loading row and
            // onLoadEnd only turns the spinner off.
            fetchFirstPage(query)
        }

        // Touching the overlay hides the keyboard.
        findViewById<View>(R.id.screen_overlay)!!.setOnTouchListener { _, _ ->
            hideKeyboard()
            false
        }
    }

    /**
     * Example: typing "a" and then "b" 300 ms later cancels the timer from "a", so a single
     * request for "ab" goes out 750 ms after the second key. The timer's result is observed on the
     * main thread, where dropping the adapter and the cursor makes the response build a fresh
     * adapter.
     */
    private fun scheduleSearch() {
        cancelDebounce()
        debounceSubscription = Observable
            .timer(750, TimeUnit.MILLISECONDS, Schedulers.io())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                recyclerView.adapter = null
                nextCursor = null
                fetchFirstPage(query)
            }
    }

    private fun refreshAdapter() {
        recyclerView.adapter?.apply {
            (this as PaginatedAdapter<T?>).startLoading()
        }
    }

    private fun cancelDebounce() {
        debounceSubscription?.unsubscribe()
        debounceSubscription = null
    }

    /**
     * onLoadEnd is called here only when a live request is cut off, because unsubscribing keeps
     * doOnTerminate from running; a request that already finished has ended its loading state.
     */
    private fun cancelSearch() {
        searchSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
                onLoadEnd()
            }
        }
        searchSubscription = null
    }

    private fun fetchFirstPage(query: String?) {
        if (query.isNullOrEmpty()) {
            return
        }

        val apiClient: ApiService = ApiClient.getInstance()
        // The loading callbacks run on subscribe and on completion or error. Results arrive on the
        // main thread, where replaceResults updates the subclass list before onCompleted reloads
        // the adapter. onCompleted does not follow an error, so a failed search leaves the adapter
        // as it was.
        searchSubscription = apiClient.searchContent(query, getSearchType())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onLoadStart() }
            .doOnTerminate { onLoadEnd() }
            .subscribe(object : ErrorHandlingSubscriber<SearchResults?>() {
                override fun onNext(t: SearchResults?) {
                    replaceResults(t)
                }

                override fun onCompleted() {
                    reloadAdapter()
                }

                override fun getContext(): Context {
                    return this@BaseSearchActivity
                }
            })
    }

    private fun fetchNextPage(nextPageRelUrl: String?) {
        val apiClient: ApiService = ApiClient.getInstance()
        // Same flow as the first page, but the stored relative link is requested as it is and the
        // response is appended.
        searchSubscription = apiClient.fetchSearchResults(nextPageRelUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onLoadStart() }
            .doOnTerminate { onLoadEnd() }
            .subscribe(object : ErrorHandlingSubscriber<SearchResults?>() {
                override fun onNext(t: SearchResults?) {
                    appendResults(t)
                }

                override fun onCompleted() {
                    reloadAdapter()
                }

                override fun getContext(): Context {
                    return this@BaseSearchActivity
                }
            })
    }

    /**
     * While the spinner shows, only the flag changes. Otherwise an existing adapter gets a loading
     * item, and before any adapter exists the inherited indicator is used.
     */
    override fun onLoadStart() {
        val adapter = recyclerView.adapter
        loading = true
        if (refreshLayout.isRefreshing) {
            return
        }
        if (adapter != null) {
            (adapter as PaginatedAdapter<*>).addLoadingItem()
        } else {
            super.onLoadStart()
        }
    }

    /**
     * Follows the same checks as onLoadStart: it turns off the spinner, or else closes the
     * inherited progress dialog if it is showing, or else removes the adapter's loading item.
     */
    override fun onLoadEnd() {
        val adapter = recyclerView.adapter
        loading = false
        if (refreshLayout.isRefreshing) {
            refreshLayout.isRefreshing = false
            return
        }
        if (mProgressDialog.isShowing) {
            super.onLoadEnd()
        } else if (adapter != null) {
            (adapter as PaginatedAdapter<*>).removeLoadingItem()
        }
    }

    /**
     * The first successful response creates the adapter from the subclass; later responses only
     * signal that its data changed.
     */
    protected fun reloadAdapter() {
        if (null != recyclerView.adapter) {
            recyclerView.adapter?.notifyDataSetChanged()
        } else {
            recyclerView.adapter = createAdapter()
        }
    }

    /**
     * Subclasses call this from replaceResults and appendResults with the page's next link, which
     * may be null.
     */
    protected fun setNextCursor(nextCursor: String?) {
        this.nextCursor = nextCursor
    }
}
