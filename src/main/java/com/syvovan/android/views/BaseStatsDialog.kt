/*
 * Shows a bottom sheet listing user profiles from a paginated search response, with subclasses
 * supplying the title, empty message, count plural and first request. onCreateView binds the
 * views, installs an endless scroll listener and starts fetchStats. When that first request
 * completes, showStats either creates the adapter or shows the empty message. Later pages come
 * from fetchPage, which scrolling triggers while nextUrl is non-null and no load is running. The
 * shared loading flag and nextUrl tie the scroll listener to both requests, and startLoading and
 * finishLoading choose between a full progress view and a list footer depending on whether an
 * adapter exists yet.
 */
package com.syvovan.android.views

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvovan.android.R
import com.syvovan.android.adapters.FollowingListAdapter
import com.syvovan.android.adapters.PaginatedAdapter
import com.syvovan.android.api.data.list.SearchResponse
import com.syvovan.android.api.data.model.UserProfile
import com.syvovan.android.callbacks.ApiCallbacks
import com.syvovan.android.event.ListEventsUtil
import com.syvovan.android.network.ApiClient
import com.syvovan.android.util.AppUtils
import com.syvovan.android.util.ErrorHandlingSubscriber
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

abstract class BaseStatsDialog : ExpandableBottomSheetDialog() {
    /**
     * URL of the next page from the latest response; null means no further pages, which the scroll
     * listener treats as the last page.
     */
    private var nextUrl: String? = null
    /**
     * True from subscribe until terminate of a request, so scrolling does not start a second page
     * load while one is running.
     */
    private var loading  = false
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressDialog: SyvovanProgressDialog
    private lateinit var noStatsView: TextView
    private lateinit var statsTitleView: TextView
    private lateinit var backButton: ImageView

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        val root: View = layoutInflater.inflate(R.layout.bottom_sheet_stats_dialog, viewGroup, false)
        this.noStatsView = root.findViewById<TextView>(R.id.stats_not_available)!!
        this.recyclerView = root.findViewById<RecyclerView>(R.id.recycler_view)!!
        this.backButton = root.findViewById<ImageView>(R.id.iv_back)!!
        this.statsTitleView = root.findViewById<TextView>(R.id.stats_title)!!
        this.progressDialog = root.findViewById<SyvovanProgressDialog>(R.id.view_progress_dialog)!!

        // Places where we need to override for different behaviors.
        noStatsView.text = getEmptyMessage()
        statsTitleView.text = getTitleText()
        setupRecyclerView()
        // Runs after the views are bound and setupRecyclerView has run, because the loading
        // callbacks touch them; the first request comes from createStatsCall, and the relUrl
        // passed here is only reused on retry.
        fetchStats(getRelUrl())
        // Without arguments the back button keeps whatever visibility the layout gives it.
        if (arguments != null) {
            if (requireArguments().getBoolean("showBack", false)) {
                backButton.visibility = View.VISIBLE
                backButton.setOnClickListener(BackClickListener())
            } else {
                backButton.visibility = View.GONE
            }
        }
        return root
    }

    private fun createAdapter(users: List<UserProfile?>?): PaginatedAdapter<UserProfile> {
        // The casts assume a FollowingListAdapter, which fetchPage, startLoading and finishLoading
        // also cast to.
        return FollowingListAdapter(users, context, false, activity as? ApiCallbacks, false) as PaginatedAdapter<UserProfile>
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager

        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.divider)!!)
        }
        recyclerView.addItemDecoration(divider)

        // Requests the next page only when nextUrl is non-null and no request is in flight.
        recyclerView.addOnScrollListener(object : EndlessScrollListener(layoutManager) {
            override fun isLastPage(): Boolean = nextUrl == null
            override fun isLoading(): Boolean = loading != false
            override fun loadMore() { fetchPage(nextUrl) }
        })
    }

    /**
     * Appends the next page to the existing adapter and moves nextUrl forward; the unchecked cast
     * in onNext expects showStats to have already set a FollowingListAdapter.
     */
    private fun fetchPage(nextUrl: String?) {
        addDisposable(
            ApiClient.getInstance().fetchPeopleInfo(nextUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { startLoading() }
            .doOnTerminate { finishLoading() }
            .subscribe(object : ErrorHandlingSubscriber<SearchResponse>() {
                override fun onNext(searchResponse: SearchResponse?) {
                    val adapter = recyclerView.adapter as FollowingListAdapter
                    setNextUrl(searchResponse?.users?.nextPageUrl)
                    adapter.addItems(searchResponse?.users?.content as List<UserProfile>)
                }

                override fun onCompleted() {}
                override fun getContext(): Context {
                    return requireContext()
                }
                // Inside this object nextUrl is the function parameter, so a retry requests the
                // same page again rather than the field's current value.
                override fun onRetry() {
                    fetchPage(nextUrl)
                }
            }))
    }

    open fun clearViews() {}

    protected abstract fun getEmptyMessage(): String
    protected abstract fun getTitleText(): String
    protected  abstract fun getCountResId(): Int
    protected abstract fun getRelUrl(): String?
    protected abstract fun createStatsCall(): Observable<SearchResponse>

    protected fun setNextUrl(nextUrl: String?) {
        this.nextUrl = nextUrl
    }

    /**
     * Loads the first page: onNext records nextUrl, the user list and the total count, and the
     * list is only shown in onCompleted.
     */
    private fun fetchStats(relUrl: String?) {
        addDisposable(
            createStatsCall()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { startLoading() }
            .doOnTerminate { finishLoading() }
            .subscribe(object : ErrorHandlingSubscriber<SearchResponse>() {
                // Holds the users from onNext until onCompleted; if no item arrives it stays null,
                // which showStats turns into the empty message.
                private var users: List<UserProfile?>? = null
                override fun onNext(searchResponse: SearchResponse?) {
                    setNextUrl(searchResponse?.users?.nextPageUrl)
                    users = searchResponse?.users?.content
                    updateCountLabel(searchResponse?.users?.totalHits)
                }

                override fun onCompleted() {
                    showStats(users)
                }

                override fun getContext(): Context {
                    return requireContext()
                }

                override fun onRetry() {
                    fetchStats(relUrl)
                }
            }))
    }

    /**
     * Overwrites the title set in onCreateView with a plural-formatted count; for example, a
     * totalHits of 3 picks the plural form for 3 from getCountResId.
     */
    private fun updateCountLabel(totalHits: Int?) {
        AppUtils.setQuantityTextWithCount(statsTitleView,getCountResId(), totalHits)
        this.recyclerView.setHasFixedSize(true)
    }

    /**
     * A null or empty list hides the list and shows the empty message; otherwise a fresh adapter
     * replaces any previous one.
     */
    protected open fun showStats(users: List<UserProfile?>?) {
        if (users != null && !users.isEmpty()) {
            recyclerView.adapter = createAdapter(users)
            this.noStatsView.visibility = View.GONE
            this.recyclerView.visibility = View.VISIBLE
        } else {
            this.noStatsView.visibility = View.VISIBLE
            this.recyclerView.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    protected fun finishLoading() {
        val adapter = recyclerView.adapter
        loading = false
        // The first request used the full progress view because no adapter existed when it
        // started; later pages added a footer row, which is removed here instead.
        if (progressDialog.isShowing) {
            progressDialog.hide()
        } else {
            if (adapter != null) {
                (adapter as FollowingListAdapter).removeLoadingItem()
            }
        }
    }

    protected fun startLoading() {
        val adapter = recyclerView.adapter
        loading = true
        // Before the first result there is no adapter, so the full progress view is shown; after
        // that a loading row is appended to the list instead.
        if (adapter != null) {
            (adapter as FollowingListAdapter).addLoadingItem()
        } else {
            progressDialog.show()
        }
    }

    /**
     * Posts a ListEventsUtil on the default EventBus and leaves the response to its subscribers.
     */
    private class BackClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            EventBus.getDefault().post(ListEventsUtil())
        }
    }

}
