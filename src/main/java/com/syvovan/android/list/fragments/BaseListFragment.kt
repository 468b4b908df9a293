/*
 * Shows a paginated list fetched from the relative URL in the fragment's "relUrl" argument, with
 * pull-to-refresh, endless scrolling and the filter and sort state inherited from
 * FiltersBaseFragment. createView binds the views, wires the FAB, refresh layout and scroll
 * listener, then calls loadFirstPage, which waits through refreshPending until onResume sets
 * resumed. The first page builds a new adapter and stores nextPageRelUrl, and loadNextPage follows
 * that URL and passes further content to the adapter. dismissDialogs and showProgress bracket each
 * request, setting and clearing the loading flag around a loading row, a progress dialog or an
 * active swipe refresh. EventBus registration lasts from onStart to onStop, so a matching
 * ListTitleEvent can trigger a reload.
 */
package com.syvovan.android.list.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife
import butterknife.Unbinder

import com.syvovan.android.R
import com.syvovan.android.activities.StatsBottomSheetActivity
import com.syvovan.android.adapters.PaginatedAdapter
import com.syvovan.android.api.data.list2.SyvovanList
import com.syvovan.android.api.data.list2.SyvovanListResponse
import com.syvovan.android.fragments.FiltersBaseFragment
import com.syvovan.android.network.ApiClient
import com.syvovan.android.adapters2.SyvovanListAdapter
import com.syvovan.android.listdialog.CreateSyvovanListDialog
import com.syvovan.android.event.ListTitleEvent
import com.syvovan.android.util.AppUtils
import com.syvovan.android.util.ErrorHandlingSubscriber
import com.syvovan.android.views.EndlessScrollListener
import com.syvovan.android.views.SyvovanProgressDialog
import com.syvovan.android.views.SyvovanSwipeRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

open class BaseListFragment : FiltersBaseFragment() {
    private var refreshLayout: SyvovanSwipeRefreshLayout? = null

    private var progressDialog: SyvovanProgressDialog? = null

    private var noResultsLayout: LinearLayout? = null

    /**
     * Relative list URL read from the arguments; null or empty makes loadFirstPage return without
     * fetching, and it also yields the media type passed to the create-list dialog.
     */
    private var relUrl: String? = null
    /**
     * Relative URL of the next page, replaced by every response; null or empty makes loadNextPage
     * return at once.
     */
    private var nextPageUrl: String? = null
    /**
     * Set to true by dismissDialogs when a request is subscribed, and back to false by
     * showProgress when it terminates, or earlier by the next-page onNext.
     */
    private var loading = false
    private var adapter: PaginatedAdapter<SyvovanList>? = null
    private var unbinder: Unbinder? = null
    /**
     * Follows onResume and onPause; together with refreshPending it delays a first-page load
     * requested while the fragment is not resumed until onResume runs.
     */
    private var resumed = false
    private var refreshPending = false

    /**
     * Layout inflated by createView, which then looks up srl_list, progressLayout and
     * ll_no_results in it.
     */
    protected open val layoutId: Int
        get() = R.layout.fragment_syvovan_list_layout

    protected open fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(layoutId, container, false)
        unbinder = ButterKnife.bind(this, view)

        // The click is ignored when no activity is attached; otherwise the dialog gets an item
        // type that AppUtils derives from relUrl.
        btFAB?.setOnClickListener(View.OnClickListener {
            val activity = activity ?: return@OnClickListener
            val newDialogInstance = CreateSyvovanListDialog()
            val args = Bundle()
            args.putString("SYVOVAN_LIST_ITEM_TYPE", AppUtils.toMediaTypeFromUrl(relUrl))
            newDialogInstance.arguments = args
            newDialogInstance.show(activity.supportFragmentManager, "Create New List Dialog")
        })
        refreshLayout = view.findViewById(R.id.srl_list)
        // Refreshing is set before loading so that dismissDialogs sees an active swipe refresh and
        // adds no loading row or dialog.
        refreshLayout?.setOnRefreshListener {
            refreshLayout?.isRefreshing = true
            loadFirstPage()
        }
        val layoutManager = LinearLayoutManager(context)
        attachScrollListener(mRecycleView)
        mRecycleView?.setLayoutManager(layoutManager)
        // The divider is only added when a context exists; if the drawable lookup returns null,
        // the decoration keeps its default drawable.
        val context = context
        if (context != null) {
            val divider = DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL)
            val dividerDrawable = ContextCompat.getDrawable(context, R.drawable.divider)
            if (dividerDrawable != null) {
                divider.setDrawable(dividerDrawable)
            }
            mRecycleView?.addItemDecoration(divider)
        }
        // Scrolling near the end calls loadMore, which hands off to loadNextPage.
        mRecycleView?.addOnScrollListener(object : EndlessScrollListener(layoutManager) {
            override fun isLoading(): Boolean {
                return nextPageUrl == null
            }

            override fun isLastPage(): Boolean {
                return loading
            }

            override fun loadMore() {
                loadNextPage()
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        progressDialog = view.findViewById(R.id.progressLayout)
        noResultsLayout = view.findViewById(R.id.ll_no_results)
        // relUrl must be read before loadFirstPage; during onCreateView the fragment is not yet
        // resumed, so this call normally only sets refreshPending and onResume performs the fetch.
        val b = arguments
        relUrl = b?.getString("relUrl")
        loadFirstPage()
        return view
    }

    /**
     * Ends a request's loading state in priority order: an active swipe refresh is stopped,
     * otherwise a visible progress dialog is hidden, otherwise the adapter's loading row is
     * removed; loading becomes false in every branch.
     */
    override fun showProgress() {
        if (refreshLayout != null && refreshLayout?.isRefreshing!!) {
            refreshLayout?.isRefreshing = false
            loading = false
            return
        }
        if (progressDialog != null && progressDialog?.isShowing()!!) {
            progressDialog?.hide()
            loading = false
            return
        }
        if (adapter != null) {
            adapter?.removeLoadingItem()
        }
        loading = false
    }

    protected open fun updateFabVisibility() {
        btFAB?.visibility = View.VISIBLE
    }

    fun showNoResults() {
        noResultsLayout?.visibility = View.VISIBLE
        mRecycleView?.visibility = View.GONE
    }

    /**
     * Marks a request as running and shows at most one indicator: none during a swipe refresh, a
     * loading row when an adapter exists, otherwise the progress dialog, as on first launch or
     * after refreshData clears the adapter.
     */
    override fun dismissDialogs() {
        loading = true
        if (refreshLayout != null) {
            if (refreshLayout?.isRefreshing!!) return
        }
        if (adapter != null) adapter?.addLoadingItem() else progressDialog?.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return createView(inflater, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The unbinder is nulled after unbinding so later view callbacks find no stale bindings.
        unbinder?.unbind()
        unbinder = null
    }

    override fun onDestroy() {
        super.onDestroy()
        unbinder?.unbind()
    }

    // Reloads the list when the event's title is part of this list's URL
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ListTitleEvent) {
        val fragmentListUrl = relUrl ?: return
        val changedUriPartName = event.title
        // Matching is a plain substring test; for example, a title "movies" reloads a fragment
        // whose relUrl is "lists/movies".
        if (changedUriPartName != null && fragmentListUrl.contains(changedUriPartName)) {
            refreshLayout?.isRefreshing = true
            loadFirstPage()
        }
    }

    /**
     * Fetches page one with the current filtersJson and sortJson and rebuilds the adapter from it;
     * when the fragment is not resumed it only sets refreshPending.
     */
    private fun loadFirstPage() {
        refreshPending = false
        // Defer loading until the fragment is resumed
        if (!resumed) {
            refreshPending = true
            return
        }
        if (relUrl.isNullOrEmpty()) {
            return
        }
        val call = ApiClient.getInstance().fetchMovieList(
            relUrl, filtersJson,
            sortJson, null
        )
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { dismissDialogs() }
            .doOnTerminate { showProgress() }
            .subscribe(object : ErrorHandlingSubscriber<SyvovanListResponse>() {
                // Copies filter and sort data, refreshes the filter UI and the FAB, and stores the
                // next page URL; null content leaves the list untouched, empty content shows the
                // no-results view, and any items replace the adapter.
                override fun onNext(response: SyvovanListResponse?) {
                    filters = response?.filters
                    defaultFilters = response?.defaultFilters
                    sort = response?.sort
                    defaultSort = response?.defaultSort
                    updateFilterSortUi()
                    updateFabVisibility()
                    nextPageUrl = response?.list?.nextPageRelUrl
                    val content = response?.list?.content
                    if (content != null) {
                        val contentSize = content.size
                        if (contentSize > 0) {
                            noResultsLayout?.visibility = View.GONE
                            mRecycleView?.visibility = View.VISIBLE
                            adapter = createAdapter(content.toMutableList())
                            mRecycleView?.setAdapter(adapter)
                        } else {
                            showNoResults()
                        }
                    }
                }

                // Passes the fragment's current context to the ErrorHandlingSubscriber base class,
                // so it is null once the fragment is detached.
                override fun getContext(): Context? {
                    return this@BaseListFragment.context
                }

                override fun onCompleted() {}
            })
    }

    /**
     * The cast throws when the host activity is not a StatsBottomSheetActivity or the fragment is
     * detached.
     */
    protected open fun createAdapter(syvovanList: MutableList<SyvovanList>): PaginatedAdapter<SyvovanList> {
        val activity = activity as StatsBottomSheetActivity
        return SyvovanListAdapter(syvovanList, activity, this)
    }

    /**
     * Fetches the page at nextPageUrl and passes its items to the existing adapter through
     * setItems.
     */
    private fun loadNextPage() {
        if (nextPageUrl.isNullOrEmpty()) {
            return
        }
        //Use nextPageUrl here instead of filtersJson
        val call = ApiClient.getInstance().fetchNotificationList(nextPageUrl)
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { dismissDialogs() }
            .doOnTerminate { showProgress() }
            .subscribe(object : ErrorHandlingSubscriber<SyvovanListResponse>() {
                override fun onNext(syvovanListResponse: SyvovanListResponse?) {
                    loading = false

                    //Keep updating nextPageUrl on each load
                    nextPageUrl = syvovanListResponse?.list?.nextPageRelUrl
                    val content = syvovanListResponse?.list?.content
                    // A null or empty page leaves the adapter as it is, while nextPageUrl has
                    // already been updated, so a missing next URL ends paging.
                    if (content != null && content.size > 0) adapter?.setItems(content)
                }

                override fun getContext(): Context? {
                    return this@BaseListFragment.context
                }

                override fun onCompleted() {}
            })
    }

    /**
     * Clearing the adapter first makes dismissDialogs show the progress dialog instead of a
     * loading row, and the response then builds a fresh adapter.
     */
    override fun refreshData() {
        clearAdapter()
        loadFirstPage()
    }

    private fun clearAdapter() {
        adapter = null
        mRecycleView?.setAdapter(null)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Runs a first-page load that was deferred while the fragment was not resumed.
        if (refreshPending) loadFirstPage()
    }

    override fun onStart() {
        super.onStart()
        // The isRegistered guard avoids registering twice when onStart runs again without a
        // matching onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves relUrl in the state bundle; createView still reads relUrl from arguments.
        outState.putString("relUrl", relUrl)
        super.onSaveInstanceState(outState)
    }
}
