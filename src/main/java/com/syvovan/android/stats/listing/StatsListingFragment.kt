/*
 * Base fragment for a paginated three-column grid of movie stats loaded through ApiClient. Binding
 * the views starts the first-page load from the relUrl argument. Pull-to-refresh clears the
 * adapter and reloads that page, and scrolling asks for nextUrl. Both request paths pass each
 * MovieStatsResponse to the subclass's onStatsResponse, and wrap the call with dismissDialogs and
 * showProgress, which set and clear the loading flag and a loading indicator. A first-page load
 * requested while the fragment isn't resumed is deferred until onResume.
 */
package com.syvovan.android.stats.listing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.syvovan.android.R
import com.syvovan.android.adapters.PaginatedAdapter
import com.syvovan.android.fragments.FiltersBaseFragment
import com.syvovan.android.network.ApiClient
import com.syvovan.android.stats.response.MovieStatsResponse
import com.syvovan.android.util.AppUtils
import com.syvovan.android.util.ErrorHandlingSubscriber
import com.syvovan.android.views.CustomRecyclerView
import com.syvovan.android.views.EndlessScrollListener
import com.syvovan.android.views.GridSpacingItemDecoration
import com.syvovan.android.views.SyvovanProgressDialog
import com.syvovan.android.views.SyvovanSwipeRefreshLayout
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

abstract class StatsListingFragment<T> : FiltersBaseFragment() {
    /**
     * Endpoint of the first page, read from the "relUrl" argument; reused by refreshData and by
     * deferred loads.
     */
    private var relUrl: String ?= null
    private var nextUrl: String? = null

    private lateinit var progressDialog :SyvovanProgressDialog
    private lateinit var swipeRefresh :SyvovanSwipeRefreshLayout

    protected lateinit var recyclerView: CustomRecyclerView
    private lateinit var layoutManager : GridLayoutManager

    private var resumed = false
    /**
     * Set when fetchPage is called while the fragment is paused, so the next onResume runs that
     * first-page load.
     */
    private var pendingLoad = false
    /**
     * Both subscriptions are kept only so onDestroyView can unsubscribe in-flight requests.
     */
    private var pageSubscription: Subscription? = null
    private var nextPageSubscription: Subscription? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        relUrl = arguments?.getString("relUrl")
        // bindViews starts the first fetch, so relUrl has to be read before this call.
        bindViews(view as View)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_stats_listing,container,false)
    }

    override fun bindViews(view: View) {

        super.bindViews(view)

        progressDialog = view.findViewById(R.id.progressLayout)!!
        swipeRefresh = view.findViewById(R.id.swipe_refresh)!!

        recyclerView = view.findViewById(R.id.recycler_view)!!
        layoutManager = GridLayoutManager(context,3)

        recyclerView.layoutManager = layoutManager
        // The span count of 3 matches the GridLayoutManager above, with 16dp spacing between
        // cells.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3,AppUtils.dpToPx(16), true))

        swipeRefresh.setOnRefreshListener {
            refreshData()
        }

        recyclerView.setEmptyView(view.findViewById(R.id.no_items_found))
        setupScrollListener()

        fetchPage(relUrl)
    }

    private fun setupScrollListener() {
        // When the listener asks for more rows, loadMore requests the stored nextUrl.
        mRecycleView.addOnScrollListener(object : EndlessScrollListener(layoutManager) {
            override fun isLoading(): Boolean {
                return nextUrl == null
            }

            override fun isLastPage(): Boolean {
                return loading
            }
            override fun loadMore() {
                fetchNextPage(nextUrl)
            }
        })
        attachScrollListener(mRecycleView)
    }

    /**
     * Loads a following page. Its response reaches onStatsResponse like the first page, and is
     * appended because the adapter already exists by then.
     */
    private fun fetchNextPage(url: String?) {
        nextPageSubscription = ApiClient.getInstance().fetchMovieStats(url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { dismissDialogs() }
            .doOnTerminate { showProgress() }
            .subscribe(object: ErrorHandlingSubscriber<MovieStatsResponse>(){
                override fun onNext(response: MovieStatsResponse) {
                    onStatsResponse(response)
                }

                override fun getContext(): Context  = this@StatsListingFragment.context!!

                override fun onCompleted() {}
            })
    }

    /**
     * First-page load that posts the query parameters from buildQueryParams. If not resumed, it
     * only sets pendingLoad and returns; for example, a call from bindViews before resume is
     * replayed from onResume.
     */
    private fun fetchPage(url: String?) {
        pendingLoad = false
        if (!resumed) {
            pendingLoad = true
            return
        }
        pageSubscription = ApiClient.getInstance().postRaw(url, buildQueryParams())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { dismissDialogs() }
            .doAfterTerminate { showProgress() }
            .subscribe(object: ErrorHandlingSubscriber<MovieStatsResponse>(){
                override fun onNext(response: MovieStatsResponse) {
                    onStatsResponse(response)
                }
                override fun getContext(): Context = this@StatsListingFragment.context!!

                override fun onCompleted() {}
            })
    }

    /**
     * Clearing the adapter makes dismissDialogs fall back to the progress dialog unless the swipe
     * spinner is active. It also makes the next bindStats build a new adapter instead of appending
     * to the old list.
     */
    override fun refreshData() {
        recyclerView.adapter = null
        fetchPage(relUrl)
    }

    abstract fun onStatsResponse(response: MovieStatsResponse)


    /**
     * Ends a load: clears loading and hides the indicator. It checks in the same order
     * dismissDialogs uses: the swipe spinner first, then the dialog, and otherwise the adapter's
     * loading row.
     */
    override fun showProgress() {
        val adapter = recyclerView.adapter
        loading = false
        when {
            swipeRefresh.isRefreshing -> swipeRefresh.isRefreshing = false
            progressDialog.isShowing -> progressDialog.hide()
            else -> (adapter as PaginatedAdapter<*>).removeLoadingItem()
        }
    }

    /**
     * Starts a load: sets loading, then chooses one indicator. A refresh relies on the swipe
     * spinner alone; an existing adapter gets a loading row at its end; with no adapter the full
     * progress dialog is shown.
     */
    override fun dismissDialogs() {
        val adapter = recyclerView.adapter
        loading = true

        when{
            swipeRefresh.isRefreshing -> return
            adapter != null -> (adapter as PaginatedAdapter<*>).addLoadingItem()
            else -> progressDialog.show()
        }
    }

    /**
     * Replays a first-page load that fetchPage deferred while the fragment was paused.
     */
    override fun onResume() {
        super.onResume()
        resumed = true
        if(pendingLoad){
            fetchPage(relUrl)
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    /**
     * Unsubscribing before the views are torn down stops late responses from reaching
     * onStatsResponse and the indicator methods.
     */
    override fun onDestroyView() {
        pageSubscription?.unsubscribe()
        nextPageSubscription?.unsubscribe()
        super.onDestroyView()
    }

    /**
     * Subclasses call this with each response's next-page URL; scroll loads pass the stored value
     * to fetchNextPage.
     */
    fun setNextUrl(url: String?) {
        nextUrl = url
    }

    /**
     * True between dismissDialogs and showProgress; read by the scroll listener's isLastPage
     * override.
     */
    private var loading: Boolean = false
}
