/*
 * Shows one list's movies with its share, like and view counts, and lets the owner reorder the
 * list and save the new order. A load starts on every start, on pull-to-refresh and on
 * refreshData. Each load fetches the first page with the current filters and sort, builds a fresh
 * adapter and drag helper, and sets the stats views and the options menu from the response. Later
 * pages are fetched from the response's next-page URL as the user scrolls. Reordering runs inside
 * an action mode: the items are snapshotted when it opens and put back from that snapshot when it
 * closes, and a successful save first replaces the snapshot with the new order.
 */
package com.syvovan.android.list.fragments

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.syvovan.android.BaseActivity
import com.syvovan.android.R
import com.syvovan.android.activities.ShareIntentBottomSheetActivity
import com.syvovan.android.activities.StatsBottomSheetActivity
import com.syvovan.android.api.data.model.ContentDetail
import com.syvovan.android.api.data.model.ShareInfo
import com.syvovan.android.api.data.model.UserLikes
import com.syvovan.android.api.data.model.ViewCount
import com.syvovan.android.api.data.playlist.UpdateSyvovanListRequest
import com.syvovan.android.api.data.list2.SyvovanListDetailsResponse
import com.syvovan.android.api.data.list2.UpdateSyvovanListResponse
import com.syvovan.android.callbacks.RefreshCallback
import com.syvovan.android.callbacks.ViewHolderCallback
import com.syvovan.android.channels.ListTypeHolder
import com.syvovan.android.fragments.FiltersBaseFragment
import com.syvovan.android.list.activities.SyvovanListSearchActivity
import com.syvovan.android.logging.RemoteLogger
import com.syvovan.android.adapters2.MovieListAdapter
import com.syvovan.android.network.ApiClient
import com.syvovan.android.util.ApiRequests
import com.syvovan.android.util.AppUtils
import com.syvovan.android.util.ErrorHandlingSubscriber
import com.syvovan.android.util.ItemTouchCallback
import com.syvovan.android.prefs.AppPreferences
import com.syvovan.android.views.EndlessScrollListener
import com.syvovan.android.views.SyvovanProgressDialog
import com.syvovan.android.views.SyvovanSwipeRefreshLayout
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MovieListFragment : FiltersBaseFragment(), ActionMode.Callback, ViewHolderCallback,
        RefreshCallback {
    /**
     * Replaced on each successful first-page load; the old helper is detached first so only one
     * helper drives the recycler view.
     */
    private var itemTouchHelper: ItemTouchHelper? = null
    private var unbinder: Unbinder? = null
    private var progressDialog: SyvovanProgressDialog? = null
    private var adapter: MovieListAdapter? = null
    private var moviesCountView: TextView? = null
    private var likesCountView: TextView? = null
    private var viewsCountView: TextView? = null
    private var sharesCountView: TextView? = null
    private var statsLayout: LinearLayout? = null
    private var swipeRefreshLayout: SyvovanSwipeRefreshLayout? = null
    private var noResultsLayout: LinearLayout? = null
    /**
     * Last first-page response, or null before any load has succeeded; the menu, counts and like
     * toggling all read it.
     */
    private var listDetails: SyvovanListDetailsResponse? = null
    private var listId: String? = null
    private var listName: String? = null
    private var listType: String? = null
    /**
     * Copy of the adapter's items taken when editing starts and replaced after a successful save;
     * onDestroyActionMode restores the adapter from it.
     */
    private val itemsSnapshot = ArrayList<ContentDetail>()
    /**
     * Set to true by dismissDialogs when a request starts and back to false by each onNext or
     * error; the scroll listener reads it through isLastPage().
     */
    private var isLastPage = false
    /**
     * Relative URL of the next page from the latest response; null means there is no further page,
     * and loadNextPage then returns at once.
     */
    private var nextPageUrl: String? = null
    /**
     * The doOnSubscribe step shows a loading indicator and the doOnTerminate step removes it,
     * despite the names of the two methods.
     */
    private fun loadListDetails() {
        ApiClient.getInstance().getListById(listId, filtersJson, sortJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { dismissDialogs() }
                .doOnTerminate { showProgress() }
                .doOnError { isLastPage = false }
                .subscribe(ListDetailsLoadSubscriber())
    }

    private fun loadNextPage() {
        // With no next-page URL nothing is requested, so isLastPage is not set and no loading row
        // is added.
        if (nextPageUrl == null) return
        ApiClient.getInstance().fetchListDetails(nextPageUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { dismissDialogs() }
                .doOnTerminate { showProgress() }
                .doOnError { isLastPage = false }
                .subscribe(object : ErrorHandlingSubscriber<SyvovanListDetailsResponse?>() {
                    override fun onNext(response: SyvovanListDetailsResponse?) {
                        isLastPage = false
                        // A missing next-page URL in this response stops further paging, and the
                        // scroll listener then reports isLoading() as true.
                        nextPageUrl = response?.movies?.nextPageRelUrl
                        val movies = response?.movies?.content

                        // Add nextPage list to adapter
                        if (movies != null && movies.isNotEmpty()) {
                            adapter?.setItems(movies)
                        }
                    }

                    override fun getContext(): Context? {
                        return this@MovieListFragment.context
                    }

                    override fun onCompleted() {}
                })
    }

    /**
     * Dropping the adapter makes dismissDialogs show the progress dialog instead of a loading row,
     * and the next onNext builds a new adapter.
     */
    private fun clearAdapter() {
        adapter = null
        mRecycleView?.adapter = null
    }

    /**
     * Sends the whole list in the given order, one map per movie with the single key "itemId", so
     * three movies give three maps in that order.
     */
    fun saveListItems(movieList: List<ContentDetail>) {
        val request = UpdateSyvovanListRequest()
        val movies = ArrayList<HashMap<String, String>>()
        for (contentDetail in movieList) {
            val movie = HashMap<String, String>()
            movie["itemId"] = contentDetail.pyTinyId
            movies.add(movie)
        }
        request.items = movies
        ApiClient.getInstance().updateListById(listId, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { (activity as BaseActivity?)!!.showRatingDialog() }
                .doOnTerminate { (activity as? BaseActivity)?.dismissRatingDialog() }
                .subscribe(object : ErrorHandlingSubscriber<UpdateSyvovanListResponse?>() {
                    // The snapshot is set to the saved order before the action mode is dismissed,
                    // because onDestroyActionMode restores the adapter from the snapshot.
                    override fun onNext(response: UpdateSyvovanListResponse?) {
                        itemsSnapshot.clear()
                        if (adapter != null && adapter!!.movies != null) {
                            itemsSnapshot.addAll(adapter!!.movies!!)
                        }
                        ((activity)!! as BaseActivity?)!!.dismissActionMode()
                    }

                    override fun getContext(): Context? {
                        return this@MovieListFragment.activity
                    }

                    override fun onCompleted() {}
                })
    }

    /**
     * Handles the first-page response, which replaces the adapter, the filter and sort state, the
     * stats views and the menu.
     */
    inner class ListDetailsLoadSubscriber : ErrorHandlingSubscriber<SyvovanListDetailsResponse?>() {
        override fun onNext(response: SyvovanListDetailsResponse?) {
            isLastPage = false
            listDetails = response
            nextPageUrl = listDetails?.movies?.nextPageRelUrl
            // These four fields come from the base fragment; updateFilterSortUi redraws the filter
            // and sort bar from them.
            filters = response?.filters
            defaultFilters = response?.defaultFilters
            sort = response?.sort
            defaultSort = response?.defaultSort
            updateFilterSortUi()
            if (listDetails?.movies != null) {
                val movies = listDetails?.movies?.content
                if (movies != null) {
                    // A new adapter is built only for a non-empty page with an attached activity.
                    // With listId null the adapter is null and the recycler view is left without
                    // items.
                    if (movies.isNotEmpty()) {
                        statsLayout?.setVisibility(View.VISIBLE)
                        mRecycleView?.setVisibility(View.VISIBLE)
                        noResultsLayout?.setVisibility(View.GONE)

                        // Contents present, set adapterss
                        val fragmentActivity = activity
                        if (fragmentActivity != null) {
                            adapter = if (listId != null) {
                                MovieListAdapter(movies.toMutableList(), (fragmentActivity as BaseActivity?)!!, listId!!, false, this@MovieListFragment, this@MovieListFragment,
                                        listDetails?.owner)
                            } else {
                                null
                            }
                            val callback: ItemTouchHelper.Callback = ItemTouchCallback(adapter)
                            // Detaching the previous helper first keeps two helpers from handling
                            // touches on the same recycler view.
                            itemTouchHelper?.attachToRecyclerView(null)
                            itemTouchHelper = ItemTouchHelper(callback)
                            itemTouchHelper?.attachToRecyclerView(mRecycleView)
                        }
                        mRecycleView?.adapter = adapter
                    } else {
                        // No content, don't set adapterss
                        statsLayout?.setVisibility(View.GONE)
                        mRecycleView?.setVisibility(View.GONE)
                        noResultsLayout?.setVisibility(View.VISIBLE)
                    }
                }
            } else {
                statsLayout?.setVisibility(View.GONE)
                mRecycleView?.setVisibility(View.GONE)
                noResultsLayout?.setVisibility(View.VISIBLE)
            }
            val owner = listDetails?.owner
            if (owner != null) {
                // The owner, matched by user id ignoring case, sees the add button. Anyone else
                // gets no button, and a view record is logged with the time in whole seconds, so
                // 12,345,678 ms gives 12,345.
                if (owner.ownerId.equals(prefManager.userId, ignoreCase = true)) {
                    btFAB?.setVisibility(View.VISIBLE)
                } else {
                    RemoteLogger(context).logRequest(ApiRequests.recordView(listId, (System.currentTimeMillis() / 1000).toInt()))
                    btFAB?.setVisibility(View.GONE)
                }
            }
            if (moviesCountView != null) {
                moviesCountView!!.text = listDetails?.movies?.totalHits.toString() + " " + listDetails?.movies?.display
            }
            // Sets the count with the movies plural resource, so the wording follows the total,
            // for example one movie against several.
            AppUtils.setQuantityTextWithCount(moviesCountView, R.plurals.movies_count, listDetails?.movies?.totalHits)

            // Now set share/like/view counts too
            val shares = listDetails?.shares
            if (shares != null) {
                AppUtils.setQuantityTextWithCount(sharesCountView, R.plurals.share_count, shares.count)
                // The listener keeps this response's share info; a later load attaches a new
                // listener with new data.
                sharesCountView?.setOnClickListener(ShareCountClickListener(shares))
            }
            updateLikesCount()
            updateViewsCount()
            if (activity != null) {
                // Makes the menu be rebuilt so onCreateOptionsMenu reads the new listDetails.
                activity?.invalidateOptionsMenu()
            }
        }

        override fun getContext(): Context? {
            return this@MovieListFragment.context
        }

        override fun onCompleted() {}

        /**
         * Assumes the host activity is a StatsBottomSheetActivity, and the cast throws if it is
         * not.
         */
        private inner class ShareCountClickListener(private val share: ShareInfo) : View.OnClickListener {
            override fun onClick(v: View) {
                (activity as StatsBottomSheetActivity).showShares(share)
            }

        }
    }

    /**
     * Holds the fragment, not the activity, so the activity is looked up when the view is clicked.
     */
    private class ViewCountClickListener(private val views: ViewCount, private val fragment: MovieListFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            (fragment.activity as StatsBottomSheetActivity?)!!.showViews(views)
        }

    }

    private class LikeCountClickListener(private val likes: UserLikes, private val fragment: MovieListFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            (fragment.activity as StatsBottomSheetActivity?)!!.showLikes(likes)
        }

    }

    /**
     * Also called after a like toggle to show the changed count.
     */
    private fun updateLikesCount() {
        val likes = listDetails?.likes
        if (likes != null) {
            AppUtils.setQuantityTextWithCount(likesCountView, R.plurals.like_count, likes.count)
            likesCountView?.setOnClickListener(LikeCountClickListener(likes, this))
        }

    }

    private fun updateViewsCount() {
        val views = listDetails?.views
        if (views != null) {
            AppUtils.setQuantityTextWithCount(viewsCountView, R.plurals.view_count, views.count)
            viewsCountView?.setOnClickListener(ViewCountClickListener(views, this))
        }
    }

    /**
     * Removes whichever indicator dismissDialogs showed: the refresh spinner if one is running,
     * otherwise the progress dialog if it is showing, otherwise the adapter's loading row.
     */
    override fun showProgress() {
        swipeRefreshLayout.let {
            if (it != null && it.isRefreshing) {
                it.isRefreshing = false
                return
            }
        }
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.hide()
        } else {
            if (adapter != null) {
                adapter!!.removeLoadingItem()
            }
        }
    }

    /**
     * Chooses one indicator for a starting request: none if a pull-to-refresh is already spinning,
     * a loading row when an adapter exists, or the progress dialog before the first adapter.
     */
    override fun dismissDialogs() {
        // While a request is in flight isLastPage stays true, so the endless scroll listener will
        // not call loadMore again; each onNext or error sets it back to false.
        isLastPage = true

        swipeRefreshLayout.let {
            if (it != null && it.isRefreshing) return
        }

        if (adapter != null) {
            adapter!!.addLoadingItem()
        } else {
            if (null != progressDialog) {
                progressDialog!!.show()
            }
        }
    }

    override fun bindViews(view: View) {
        statsLayout = view.findViewById(R.id.ll_stats_layout)
        progressDialog = view.findViewById(R.id.progressLayout)
        sharesCountView = view.findViewById(R.id.tv_shares_count)
        viewsCountView = view.findViewById(R.id.tv_views_count)
        moviesCountView = view.findViewById(R.id.tv_movies_count)
        likesCountView = view.findViewById(R.id.tv_likes_count)

        swipeRefreshLayout = view.findViewById(R.id.srl_list)
        // Sets the spinner on first so dismissDialogs and showProgress treat this load as a
        // refresh and add no loading row.
        swipeRefreshLayout?.setOnRefreshListener {
            swipeRefreshLayout?.isRefreshing = true
            loadListDetails()
        }

        noResultsLayout = view.findViewById(R.id.ll_no_results)
        registerForContextMenu(mRecycleView)
        val linearLayoutManager = LinearLayoutManager(context)
        mRecycleView?.setLayoutManager(linearLayoutManager)
        mRecycleView.addOnScrollListener(object : EndlessScrollListener(linearLayoutManager) {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            // Reports loading whenever there is no next-page URL, so paging depends on that URL as
            // well as on isLastPage.
            override fun isLoading(): Boolean {
                return nextPageUrl == null
            }

            override fun isLastPage(): Boolean {
                return this@MovieListFragment.isLastPage
            }

            override fun loadMore() {
                loadNextPage()
            }
        })
        attachScrollListener(mRecycleView)
        val drawable = ContextCompat.getDrawable(context!!, R.drawable.divider)
        if (drawable != null) {
            val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            dividerItemDecoration.setDrawable(drawable)
            mRecycleView?.addItemDecoration(dividerItemDecoration)
        }
        // Opens the search screen for this list, passing the id under the same key that
        // onCreateView reads.
        btFAB?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(v.context,
                        SyvovanListSearchActivity::class.java)
                val bundle = Bundle()
                bundle.putString("SYVOVAN_LIST_ID", listId)
                intent.putExtras(bundle)
                v.context.startActivity(intent)
            }
        })
    }

    /**
     * When the filter or sort result has content the add button is hidden; when it is empty the
     * button is shown.
     */
    override fun onFilterSortUpdated(hasContent: Boolean) {
        if (hasContent) {
            btFAB?.visibility = View.GONE
        } else {
            btFAB?.visibility = View.VISIBLE
        }
    }

    /**
     * Drops the current adapter before reloading, so the reload shows the progress dialog and
     * builds a fresh adapter.
     */
    override fun refreshData() {
        clearAdapter()
        loadListDetails()
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        // Only the done item saves; the saved list is the adapter's current, possibly reordered,
        // items.
        if (item != null && item.itemId == R.id.action_done) {
            if (adapter != null && adapter!!.movies != null) {
                saveListItems(adapter!!.movies!!)
            }
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * Starts editing: the adapter becomes editable, the current items are snapshotted, and
     * pull-to-refresh is disabled so a reload cannot start during the edit.
     */
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        if (mode != null) {
            val inflater = mode.menuInflater
            if (inflater != null) {
                inflater.inflate(R.menu.context_menu_syvovan_list_details, menu)
            }
        }
        if (adapter != null) {
            adapter!!.setEditable(true)
        }

        // Take a snapshot of existing items in case editing is abandoned
        if (adapter != null && adapter!!.movies != null) {
            itemsSnapshot.clear()
            itemsSnapshot.addAll(adapter!!.movies!!)
        }
        swipeRefreshLayout?.setEnabled(false)
        btFAB?.visibility = View.GONE
        ((activity)!! as BaseActivity?)!!.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        ((activity)!! as BaseActivity?)!!.supportActionBar?.setHomeButtonEnabled(false)

        // The filter and sort bar is hidden and the list's top padding removed only when filters
        // or sort have entries; onDestroyActionMode reverses this under the same test.
        if ((this.filters?.content != null && (this.filters?.content?.isNotEmpty() == true)) || (this.sort?.content != null && (this.sort?.content?.isNotEmpty() == true))) {
            rlFilterSortLayout?.visibility = View.GONE

            mRecycleView.setPadding(0, 0, 0, 0)
        }
        return true
    }

    /**
     * With listDetails still null the three items keep their visibility from the menu resource.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_syvovan_list_details, menu)
        val like = menu.findItem(R.id.action_like)
        val share = menu.findItem(R.id.action_share)
        val reorder = menu.findItem(R.id.action_reorder)
        if (listDetails != null) {
            val privacy: String = listDetails?.privacy ?: ""
            // Share shows only when privacy equals "public" ignoring case; an empty or null
            // privacy hides it.
            if (!TextUtils.isEmpty(privacy) && privacy.equals("public", ignoreCase = true)) {
                share.isVisible = true
            } else {
                share.isVisible = false
            }
            val likes = listDetails!!.likes
            if (likes != null) {
                like?.isVisible = true
                // The icon follows the local liked flag, which the like action flips before
                // invalidating the menu.
                if (likes.liked) {
                    like?.setIcon(R.drawable.like_orange)
                } else {
                    like?.setIcon(R.drawable.unlike)
                }
            } else {
                like?.isVisible = false
            }
            // Reorder shows only for the owner and only with at least two movies on the loaded
            // page; one movie hides it.
            if (listDetails!!.owner?.ownerId.equals(prefManager.userId, ignoreCase = true)
                    && (listDetails!!.movies?.content?.size ?: 0) > 1) {
                reorder.isVisible = true
            } else {
                reorder.isVisible = false
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Arguments are read before bindViews, but the add button's click handler reads listId
        // only when it is clicked.
        val rootView = inflater.inflate(R.layout.fragment_syvovan_list_details_layout, null)
        unbinder = ButterKnife.bind(this, rootView)
        listId = arguments?.getString("SYVOVAN_LIST_ID")
        listName = arguments?.getString("SYVOVAN_LIST_NAME")
        listType = arguments?.getString("SYVOVAN_LIST_TYPE")
        bindViews(rootView)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        if (unbinder != null) {
            unbinder?.unbind()
        }
    }

    /**
     * Ends editing. The adapter's items are cleared and refilled from the snapshot, so an
     * abandoned edit returns to the old order and a saved one keeps the saved order.
     */
    override fun onDestroyActionMode(mode: ActionMode?) {
        if (adapter != null) {
            adapter!!.setEditable(false)
        }
        swipeRefreshLayout?.setEnabled(true)
        if (adapter != null && adapter!!.movies != null) {
            adapter!!.movies!!.clear()
        }
        if (adapter != null) {
            adapter!!.setItems(itemsSnapshot)
        }
        btFAB?.visibility = View.VISIBLE
        ((activity)!! as BaseActivity?)!!.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        ((activity)!! as BaseActivity?)!!.supportActionBar?.setHomeButtonEnabled(true)

        if (((this.filters?.content != null && (this.filters?.content?.isNotEmpty() == true)) || (this.sort?.content != null && (this.sort?.content?.isNotEmpty() == true)))) {
            rlFilterSortLayout?.visibility = View.VISIBLE

            // Gives back the 42 dp top padding removed in onCreateActionMode so the list sits
            // below the filter bar.
            mRecycleView.setPadding(0, AppUtils.dpToPx(42), 0, 0)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        if (item.itemId == R.id.action_share) {
            if (listDetails != null) {
                val listTypeHolder = ListTypeHolder()
                listTypeHolder.listType = listType
                startActivity(ShareIntentBottomSheetActivity.createIntent(context, "list_share", listDetails?.shareUrl, AppPreferences.getInstance().userId, listId,
                        listName, null, listDetails?.shareImageUrl, listTypeHolder))
            }
        } else if (item.itemId == R.id.action_like) {
            // Updates the like locally, for example liked with 5 likes becomes unliked with 4,
            // then logs the new state and redraws the menu icon and the count.
            val likes = listDetails?.likes
            if (likes != null) {
                val liked = likes.liked
                if (liked) {
                    likes.count = likes.count - 1
                } else {
                    likes.count = likes.count + 1
                }
                likes.liked = !liked
                RemoteLogger(context).logRequest(ApiRequests.setLikeOrFollowState("/likes", listId, likes.liked))
                activity?.invalidateOptionsMenu()
                updateLikesCount()
            }
        } else if (item.itemId == R.id.action_reorder) {
            ((activity)!! as BaseActivity).startReorderMode(this)
        }
        return false
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // Below Honeycomb the compat helper sets the done item never to show as an action; newer
        // versions always show it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            MenuItemCompat.setShowAsAction(menu?.findItem(R.id.action_done), MenuItem.SHOW_AS_ACTION_NEVER)
        } else if (menu != null) {
            val findItem = menu.findItem(R.id.action_done)
            findItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        setScreenName(listName)
    }

    /**
     * Reloads on every start. When an adapter already exists the refresh spinner is turned on
     * first, so the reload keeps the current list and adds no loading row.
     */
    override fun onStart() {
        super.onStart()
        if (adapter != null) {
            swipeRefreshLayout?.isRefreshing = true
        }
        loadListDetails()
    }

    /**
     * Only rebuilds the options menu; the list is not reloaded here.
     */
    override fun onRefresh() {
        if (activity != null) {
            activity?.invalidateOptionsMenu()
        }
    }

    /**
     * Starts a drag through the current helper; a null view holder or a missing helper does
     * nothing.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        if (viewHolder != null) {
            itemTouchHelper?.startDrag(viewHolder)
        }
    }
}
