/*
 * Shows one list's videos in a RecyclerView, together with share, view, like and video counters, a
 * filter and sort bar, a paged feed, and autoplay of a single visible row. onCreateView reads the
 * list id, name and type from the arguments, wires the views through bindViews, and starts
 * loadListDetails. DetailsSubscriber then stores the response, refills originalVideos, builds a
 * fresh adapter and ItemTouchHelper, binds the counters, and invalidates the options menu so
 * onCreateOptionsMenu can read listDetails. The endless scroll listener calls loadNextPage while
 * nextPageToken is non-null and loading is false; dismissDialogs sets loading before each request
 * and showProgress clears it when the request ends. originalVideos is the shared copy that
 * ListEvent removals and the reorder action mode restore the adapter from, and saveVideoList sends
 * the adapter's order to the server.
 */
package com.syvovan.android.list.fragments

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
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
import com.syvovan.android.activities.ImageViewerActivity
import com.syvovan.android.activities.ShareIntentBottomSheetActivity
import com.syvovan.android.activities.StatsBottomSheetActivity
import com.syvovan.android.api.data.playlist.UpdateSyvovanListRequest
import com.syvovan.android.api.data.list2.SyvovanListDetailsResponse
import com.syvovan.android.api.data.list2.UpdateSyvovanListResponse
import com.syvovan.android.api.data.model.GalleryItem
import com.syvovan.android.api.data.model.ShareInfo
import com.syvovan.android.api.data.model.UserLikes
import com.syvovan.android.api.data.model.ViewCount
import com.syvovan.android.callbacks.RefreshCallback
import com.syvovan.android.callbacks.ViewHolderCallback
import com.syvovan.android.channels.ListTypeHolder
import com.syvovan.android.fragments.FiltersBaseFragment
import com.syvovan.android.logging.RemoteLogger
import com.syvovan.android.network.ApiClient
import com.syvovan.android.adapters2.VideoListAdapter
import com.syvovan.android.adapters2.VideoListAdapter.VideoViewHolder
import com.syvovan.android.event.ListEvent
import com.syvovan.android.util.ApiRequests
import com.syvovan.android.util.AppUtils
import com.syvovan.android.util.ErrorHandlingSubscriber
import com.syvovan.android.util.ItemTouchCallback
import com.syvovan.android.prefs.AppPreferences
import com.syvovan.android.views.EndlessScrollListener
import com.syvovan.android.views.SyvovanProgressDialog
import com.syvovan.android.views.SyvovanSwipeRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.schedulers.Schedulers

/**
 * The fragment is its own ActionMode callback for reorder mode, because startReorderMode receives
 * this. It is also passed twice into the VideoListAdapter constructor, as its ViewHolderCallback
 * and RefreshCallback.
 */
class VideoListDetailsFragment : FiltersBaseFragment(), ActionMode.Callback, ViewHolderCallback, RefreshCallback {
    /**
     * Holds the latest first-page response. The menu, the counters and like toggling read it and
     * change it in place, and later pages do not replace it.
     */
    private var listDetails: SyvovanListDetailsResponse? = null
    private var itemTouchHelper: ItemTouchHelper? = null
    private var unbinder: Unbinder? = null
    private var progressDialog: SyvovanProgressDialog? = null
    /**
     * Holds the next-page URL taken from videos.nextPageUrl. Null means the last page, which makes
     * isLastPage true and makes loadNextPage return at once.
     */
    private var nextPageToken: String? = null
    /**
     * Set to true by dismissDialogs when a request starts and reset by showProgress or onNext.
     * While it is true the scroll listener asks for no further page.
     */
    private var loading = false
    private var adapter: VideoListAdapter? = null
    private val originalVideos: MutableList<GalleryItem> = ArrayList<GalleryItem>()
    /**
     * Nothing in this class assigns this field, so clearCache does nothing while it is null.
     */
    private var cache: HashMap<String?, String?>? = null
    private var sharesCountView: TextView? = null
    private var viewsCountView: TextView? = null
    private var videosCountView: TextView? = null
    private var likesCountView: TextView? = null
    private var statsLayout: LinearLayout? = null
    private var swipeRefreshLayout: SyvovanSwipeRefreshLayout? = null
    private var noResultsLayout: LinearLayout? = null
    /**
     * These three are read from the fragment arguments in onCreateView. Without a listId no
     * adapter is built.
     */
    private var listId: String? = null
    private var listName: String? = null
    private var listType: String? = null

    /**
     * Runs once from onCreateView, before the first load. It finds the views and wires
     * pull-to-refresh, paging, autoplay on idle, and the row divider onto mRecycleView.
     */
    override fun bindViews(rootView: View) {
        statsLayout = rootView.findViewById(R.id.ll_stats_layout)
        progressDialog = rootView.findViewById(R.id.progressLayout)
        sharesCountView = rootView.findViewById(R.id.tv_shares_count)
        viewsCountView = rootView.findViewById(R.id.tv_views_count)
        videosCountView = rootView.findViewById(R.id.tv_movies_count)
        likesCountView = rootView.findViewById(R.id.tv_likes_count)
        swipeRefreshLayout = rootView.findViewById(R.id.srl_list)
        swipeRefreshLayout?.setOnRefreshListener {
            // Marks the refresh as active so that dismissDialogs adds no loading row or dialog,
            // and so that showProgress turns this spinner off first.
            swipeRefreshLayout?.isRefreshing = true
            // Unlike refreshData, this keeps the current adapter until the response arrives.
            // DetailsSubscriber then replaces the adapter if the list is non-empty.
            loadListDetails()
        }
        noResultsLayout = rootView.findViewById(R.id.ll_no_results)
        registerForContextMenu(mRecycleView)
        val layoutManager = LinearLayoutManager(context)
        mRecycleView?.setLayoutManager(layoutManager)
        mRecycleView.addOnScrollListener(
            object : EndlessScrollListener(layoutManager) {
                override fun isLastPage(): Boolean {
                    // Paging stops once the server returns no next-page URL.
                    return nextPageToken == null
                }

                override fun isLoading(): Boolean {
                    return loading
                }

                override fun loadMore() {
                    loadNextPage()
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Autoplay is chosen again only when scrolling settles, not on every scroll
                    // step.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        updateVisibleVideoPlayback()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                }
            }
        )
        attachScrollListener(mRecycleView)
        // The divider decoration is added only if the drawable resolves.
        val divider = ContextCompat.getDrawable(requireContext(), R.drawable.divider)
        if (divider != null) {
            val itemDecoration = DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
            itemDecoration.setDrawable(divider)
            mRecycleView?.addItemDecoration(itemDecoration)
        }
    }

    // Turns autoplay on for a single visible item and pauses the players of the others.
    private fun updateVisibleVideoPlayback() {
        // When autoplay is disabled, the players are left as they are.
        if (mRecycleView == null || !AppUtils.shouldAutoplay(context)) {
            return
        }
        val layoutManager = mRecycleView.getLayoutManager() as LinearLayoutManager?
        var first = layoutManager!!.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        if (first <= last) {
            var chosenPosition = -1
            // At most one row gets autoplay: the first laid-out row at or after the first
            // completely visible one. Every other
            // visible row has autoplay turned off and its player paused.
            for (position in first..last) {
                val itemView = mRecycleView.getLayoutManager()!!.findViewByPosition(position) ?: continue
                // The row view's tag is expected to hold its VideoViewHolder.
                val viewHolder = itemView.tag as VideoViewHolder?
                val player = viewHolder!!.player
                // Example: with visible rows 3 to 6 and the first completely visible row at 4, row
                // 3 is paused, row 4 plays, and rows 5 and 6 are paused. If no row is completely
                // visible the call gives -1, so the first laid-out row is chosen.
                if (chosenPosition == -1 && position >= layoutManager.findFirstCompletelyVisibleItemPosition()) {
                    viewHolder.setAutoPlay(true)
                    viewHolder.play()
                    chosenPosition = position
                } else {
                    viewHolder.setAutoPlay(false)
                    if (player != null) {
                        player.pause()
                    }
                }
            }
        }
    }

    /**
     * Clearing the adapter first means that dismissDialogs shows the full progress dialog rather
     * than a loading row.
     */
    override fun refreshData() {
        clearAdapter()
        loadListDetails()
    }

    /**
     * Fetches the first page with the current filter and sort JSON. The network work runs on io
     * and the results arrive on the main thread. doOnSubscribe shows a loading indicator and
     * doOnTerminate hides it, on both success and error.
     */
    private fun loadListDetails() {
        ApiClient.getInstance().getListById(listId, getFiltersJson(), getSortJson())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(Action0 { this.dismissDialogs() })
            .doOnTerminate(Action0 { showProgress() })
            .subscribe(DetailsSubscriber())
    }

    /**
     * Handles a first-page response. It replaces the list state, filters, sort, adapter and
     * counters, and drops whatever was loaded before.
     */
    private inner class DetailsSubscriber : ErrorHandlingSubscriber<SyvovanListDetailsResponse>() {
        override fun getContext(): Context? {
            return this@VideoListDetailsFragment.context
        }

        override fun onNext(t: SyvovanListDetailsResponse?) {
            loading = false
            listDetails = t
            // A fresh first page restarts paging from its own next-page URL.
            nextPageToken = listDetails?.videos?.nextPageUrl
            // The filters and sort from the response go into the base-class state before
            // updateFilterSortUi redraws the bar.
            filters = t?.filters
            defaultFilters = t?.defaultFilters
            sort = t?.sort
            defaultSort = t?.defaultSort
            updateFilterSortUi()
            if (listDetails?.videos != null) {
                val videoList: MutableList<GalleryItem>? = listDetails?.videos?.content
                if (videoList != null) {
                    // originalVideos mirrors every loaded item; list events and selection mode
                    // work from it rather than from the adapter. A reload starts it again.
                    originalVideos.clear()
                    originalVideos.addAll(videoList)
                    if (videoList.size > 0) {
                        statsLayout?.visibility = View.VISIBLE
                        mRecycleView?.visibility = View.VISIBLE
                        noResultsLayout?.visibility = View.GONE
                        val gallery = listDetails!!.videos!!
                        val hostActivity = activity
                        if (hostActivity != null) {
                            val previousContext = this@VideoListDetailsFragment.context
                            if (previousContext != null) {
                                // The old adapter's share receiver is unregistered before the
                                // adapter is replaced, so it is not left registered.
                                adapter?.unregisterShareReceiver(previousContext)
                            }
                            // The old ItemTouchHelper is detached from the RecyclerView before a
                            // new one is attached.
                            itemTouchHelper?.attachToRecyclerView(null)
                            val id = listId
                            adapter = if (id != null) {
                                VideoListAdapter(
                                    gallery,
                                    lifecycle,
                                    videoList,
                                    hostActivity as BaseActivity,
                                    id,
                                    false,
                                    this@VideoListDetailsFragment,
                                    this@VideoListDetailsFragment
                                )
                            } else {
                                null
                            }
                            // The new helper is tied to the new adapter. onStartDrag drives drags
                            // through it.
                            itemTouchHelper = ItemTouchHelper(ItemTouchCallback(adapter))
                            itemTouchHelper?.attachToRecyclerView(mRecycleView)
                            val currentContext = this@VideoListDetailsFragment.context
                            if (currentContext != null) {
                                adapter?.registerShareReceiver(currentContext)
                            }
                        }
                        // This sits outside the activity check, so with no activity the adapter
                        // already held is set again.
                        mRecycleView?.adapter = adapter
                    } else {
                        statsLayout?.visibility = View.GONE
                        mRecycleView?.visibility = View.GONE
                        noResultsLayout?.visibility = View.VISIBLE
                    }
                }
            } else {
                statsLayout?.visibility = View.GONE
                mRecycleView?.visibility = View.GONE
                noResultsLayout?.visibility = View.VISIBLE
            }
            val owner = listDetails?.owner
            if (owner != null) {
                // Views by anyone other than the list owner are reported.
                if (!owner.ownerId.equals(prefManager.userId, ignoreCase = true)) {
                    // The view is recorded with a timestamp in whole seconds, so for example 5,250
                    // ms becomes 5.
                    RemoteLogger(this@VideoListDetailsFragment.context)
                        .logRequest(ApiRequests.recordView(listId, (System.currentTimeMillis() / 1000).toInt()))
                }
            }
            bindVideosCount()
            val shares: ShareInfo? = listDetails?.shares
            if (shares != null) {
                AppUtils.setQuantityTextWithCount(sharesCountView, R.plurals.share_count, shares.count)
                sharesCountView?.setOnClickListener(View.OnClickListener {
                    // The host activity is cast to StatsBottomSheetActivity when the count is
                    // tapped.
                    val baseActivity = activity as StatsBottomSheetActivity
                    baseActivity.showShares(shares)
                })
            }
            bindLikeCount()
            bindViewCount()
            // Rebuilds the options menu so its items reflect the new listDetails.
            activity?.invalidateOptionsMenu()
            // Picks the autoplay row 2000 ms later, after the new adapter has had time to lay out
            // rows.
            Handler().postDelayed({ updateVisibleVideoPlayback() }, 2000L)
        }

        /**
         * The loading indicator is already handled by doOnTerminate.
         */
        override fun onCompleted() {
        }
    }

    /**
     * Follows nextPageToken and appends the page. Unlike the first page, it leaves listDetails,
     * the filters and the counters unchanged.
     */
    private fun loadNextPage() {
        if (nextPageToken == null) return
        ApiClient.getInstance().fetchListDetails(nextPageToken)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(Action0 { this.dismissDialogs() })
            .doOnTerminate(Action0 { showProgress() })
            .subscribe(object : ErrorHandlingSubscriber<SyvovanListDetailsResponse>() {
                override fun getContext(): Context? {
                    return this@VideoListDetailsFragment.context
                }

                override fun onNext(t: SyvovanListDetailsResponse?) {
                    loading = false
                    // The token is updated even for an empty page, and a null token ends paging.
                    nextPageToken = t?.videos?.nextPageUrl
                    if (t?.videos != null) {
                        val videoList: MutableList<GalleryItem>? = t.videos!!.content
                        if (videoList != null && videoList.size > 0) {
                            // Each page is added to originalVideos as well as to the adapter, so
                            // later restores include it.
                            originalVideos.addAll(videoList)
                            adapter?.setItems(videoList)
                        }
                    }
                }

                override fun onCompleted() {
                }
            })
    }

    /**
     * Walks the visible rows like updateVisibleVideoPlayback, but turns autoplay off and pauses
     * every row. It has no shouldAutoplay check. onPause calls it.
     */
    private fun stopVisiblePlayback() {
        val layoutManager = mRecycleView.getLayoutManager() as LinearLayoutManager?
        var first = layoutManager!!.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        if (first <= last) {
            for (position in first..last) {
                val itemView = mRecycleView.getLayoutManager()!!.findViewByPosition(position) ?: continue
                val viewHolder = itemView.tag as VideoViewHolder?
                val player = viewHolder!!.player
                viewHolder.setAutoPlay(false)
                if (player != null) {
                    player.pause()
                }
            }
        }
    }

    /**
     * Called back from a row to start a manual drag through the current ItemTouchHelper. A null
     * holder is ignored.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        if (viewHolder != null) {
            itemTouchHelper?.startDrag(viewHolder)
        }
    }

    /**
     * Unregisters the share receiver before dropping the adapter, so the next dismissDialogs falls
     * back to the progress dialog.
     */
    private fun clearAdapter() {
        val currentContext = context
        if (currentContext != null) {
            adapter?.unregisterShareReceiver(currentContext)
        }
        adapter = null
        mRecycleView?.setAdapter(null)
    }

    /**
     * If views are absent, the text and the click listener from an earlier bind stay in place.
     */
    private fun bindViewCount() {
        if (listDetails != null && listDetails!!.views != null) {
            val viewCount: ViewCount? = listDetails!!.views
            AppUtils.setQuantityTextWithCount(viewsCountView, R.plurals.view_count, viewCount!!.count)
            viewsCountView?.setOnClickListener(View.OnClickListener {
                val baseActivity = activity as StatsBottomSheetActivity
                baseActivity.showViews(viewCount)
            })
        }
    }

    /**
     * Also called after a like toggle, so the text shows the locally changed count.
     */
    private fun bindLikeCount() {
        if (listDetails != null && listDetails!!.likes != null) {
            val like: UserLikes? = listDetails!!.likes
            AppUtils.setQuantityTextWithCount(likesCountView, R.plurals.like_count, like!!.count)
            likesCountView?.setOnClickListener(View.OnClickListener {
                val baseActivity = activity as StatsBottomSheetActivity
                baseActivity.showLikes(like)
            })
        }
    }

    /**
     * Joins the count and the display label with a space; for example, 12 and "videos" give "12
     * videos".
     */
    private fun bindVideosCount() {
        if (videosCountView != null) {
            videosCountView?.setText(listDetails?.videos?.count.toString() + " " + listDetails?.videos?.display)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is not invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view: View = inflater.inflate(R.layout.fragment_syvovan_video_list_details_layout, null)
        unbinder = ButterKnife.bind(this, view)
        // These argument keys must match the ones the caller puts in the bundle.
        listId = arguments?.getString("SYVOVAN_LIST_ID")
        listName = arguments?.getString("SYVOVAN_LIST_NAME")
        listType = arguments?.getString("SYVOVAN_LIST_TYPE")
        bindViews(view)
        // Loading starts right after the views are bound. The adapter is still null, so the
        // progress dialog is what shows.
        loadListDetails()
        // The guard avoids registering twice, since onCreateView can run again on the same
        // instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        unbinder?.unbind()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the adapter's share receiver when the view goes away.
        val currentContext = context
        if (currentContext != null) {
            adapter?.unregisterShareReceiver(currentContext)
        }
        clearCache()
    }

    /**
     * Removes the first item in originalVideos that matches an event for this list, as long as the
     * event is not an add event. It then lowers the count and refills the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(listEvent: ListEvent) {
        var index = -1
        for (i in originalVideos.indices) {
            val item: GalleryItem = originalVideos.get(i)
            // The item id is compared without case, while the list id must match exactly.
            if (item.id.equals(listEvent.itemId, ignoreCase = true) && listEvent.listId == listId && !listEvent.eventType.equals("SYVOVAN_LIST_ITEM_ADD_EVENT", ignoreCase = true)) {
                index = i
                break
            }
        }
        if (index != -1) {
            if (listDetails != null && listDetails!!.videos != null) {
                // Lowers the local count so the text steps down, for example from 12 to 11.
                listDetails!!.videos!!.count -= 1
            }
            bindVideosCount()
            originalVideos.removeAt(index)
            // The adapter's list is cleared before setItems, so the adapter ends up holding
            // exactly originalVideos.
            adapter?.videoList?.clear()
            adapter?.setItems(originalVideos)
        }
        // This check runs even when nothing matched, so any event while the list is empty shows
        // the no-results layout.
        if (originalVideos.size == 0) {
            statsLayout?.visibility = View.GONE
            mRecycleView?.visibility = View.GONE
            noResultsLayout?.visibility = View.VISIBLE
        }
    }

    // Hides whichever loading indicator is currently showing.
    override fun showProgress() {
        // Hides at most one indicator per call, in this order: the refresh spinner, then the
        // dialog, then the adapter's loading row.
        loading = false
        if (swipeRefreshLayout != null && swipeRefreshLayout!!.isRefreshing) {
            swipeRefreshLayout?.isRefreshing = false
            return
        }
        if (progressDialog != null && progressDialog!!.isShowing()) {
            progressDialog?.hide()
            return
        }
        adapter?.removeLoadingItem()
    }

    // Shows a loading indicator unless pull-to-refresh is already active.
    override fun dismissDialogs() {
        // Blocks further page loads until showProgress runs. It shows a loading row when an
        // adapter exists and the dialog otherwise.
        loading = true
        if (swipeRefreshLayout == null || !swipeRefreshLayout!!.isRefreshing) {
            if (adapter != null) {
                adapter?.addLoadingItem()
            } else {
                progressDialog?.show()
            }
        }
    }

    /**
     * Done sends the adapter's current order to saveVideoList. It returns true even when there is
     * no list to send.
     */
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        if (item != null && item.itemId == R.id.action_done) {
            val videoList = adapter?.videoList
            if (videoList != null) {
                saveVideoList(videoList)
            }
            return true
        }
        return false
    }

    /**
     * Takes a snapshot of the adapter's list into originalVideos so that onDestroyActionMode can
     * restore it if the reorder is not saved. It also disables pull-to-refresh and home
     * navigation, and hides the filter and sort bar along with its top padding.
     */
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        if (mode != null) {
            val inflater = mode.menuInflater
            inflater?.inflate(R.menu.context_menu_syvovan_list_details, menu)
        }
        adapter?.selectionMode = true
        val videoList: MutableList<GalleryItem>? = adapter?.videoList
        if (videoList != null) {
            originalVideos.clear()
            originalVideos.addAll(videoList)
        }
        swipeRefreshLayout?.isEnabled = false
        (activity as BaseActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
        (activity as BaseActivity).supportActionBar?.setDisplayShowHomeEnabled(false)
        if (filters?.content != null && filters!!.content!!.size > 0 || sort?.content != null && sort!!.content!!.size > 0) {
            rlFilterSortLayout?.setVisibility(View.GONE)
            mRecycleView.setPadding(0, 0, 0, 0)
        }
        return true
    }

    /**
     * Restores the adapter from originalVideos. After a save, onNext has already copied the saved
     * order there, so it stays; after a cancel, the snapshot brings back the earlier order.
     */
    override fun onDestroyActionMode(mode: ActionMode?) {
        adapter?.selectionMode = false
        swipeRefreshLayout?.isEnabled = true
        adapter?.videoList?.clear()
        adapter?.setItems(originalVideos)
        (activity as BaseActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as BaseActivity).supportActionBar?.setDisplayShowHomeEnabled(true)
        if (filters?.content != null && filters!!.content!!.size > 0 || sort?.content != null && sort!!.content!!.size > 0) {
            rlFilterSortLayout?.setVisibility(View.VISIBLE)
            // Puts back the 42 dp top padding that onCreateActionMode removed.
            mRecycleView.setPadding(0, AppUtils.dpToPx(42), 0, 0)
        }
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        if (Build.VERSION.SDK_INT < 11) {
            MenuItemCompat.setShowAsAction(menu?.findItem(R.id.action_done), MenuItemCompat.SHOW_AS_ACTION_NEVER)
        } else if (menu != null) {
            val item: MenuItem? = menu.findItem(R.id.action_done)
            item?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return false
    }

    /**
     * Item visibility depends on listDetails. Before the first response nothing is changed, so the
     * menu resource's defaults apply.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_syvovan_list_details, menu)
        val likeMenu: MenuItem? = menu.findItem(R.id.action_like)
        val shareMenu = menu.findItem(R.id.action_share)
        val orderMenu = menu.findItem(R.id.action_reorder)
        val sequencePlay = menu.findItem(R.id.action_sequence_play)
        if (listDetails != null) {
            // Sequence play is offered only when the first page has at least one video.
            if (listDetails!!.videos != null && listDetails!!.videos!!.content != null && listDetails!!.videos!!.content!!.size > 0) {
                sequencePlay.setVisible(true)
            } else {
                sequencePlay.setVisible(false)
            }
            // Sharing is offered only when the privacy value equals "public", ignoring case.
            if (TextUtils.isEmpty(listDetails!!.privacy) == false && listDetails!!.privacy!!.equals("public", ignoreCase = true) == true) {
                shareMenu.setVisible(true)
            } else {
                shareMenu.setVisible(false)
            }
            // The like item appears only when like data exists, and its icon reflects the current
            // liked state.
            if (listDetails!!.likes != null) {
                likeMenu?.setVisible(true)
                if (listDetails!!.likes!!.liked) {
                    likeMenu?.setIcon(R.drawable.like_orange)
                } else {
                    likeMenu?.setIcon(R.drawable.unlike)
                }
            } else {
                likeMenu?.setVisible(false)
            }
            // Only the owner may reorder, and only when there is more than one video.
            if (listDetails!!.owner?.ownerId.equals(prefManager.userId, ignoreCase = true) && (listDetails!!.videos?.content?.size ?: 0) > 1) {
                orderMenu.setVisible(true)
            } else {
                orderMenu.setVisible(false)
            }
        }
    }

    /**
     * Every path returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        if (item.itemId == R.id.action_share) {
            if (listDetails != null) {
                val listTypeHolder = ListTypeHolder()
                listTypeHolder.setListType(listType)
                // The share sheet gets the list's share URL and image, the current user id, the
                // list id and name, and a holder carrying listType.
                startActivity(ShareIntentBottomSheetActivity.createIntent(this.context, "list_share", listDetails!!.shareUrl, AppPreferences.getInstance().userId, listId, listName, null, listDetails!!.shareImageUrl, listTypeHolder))
            }
        } else if (item.itemId == R.id.action_like) {
            if (listDetails != null && listDetails!!.likes != null) {
                val doesUserLike = listDetails!!.likes!!.liked
                // Changes the state locally before the request; for example, liked with 5 becomes
                // not liked with 4. The request is then sent with the new state, and the menu and
                // count are redrawn.
                if (doesUserLike) {
                    listDetails!!.likes!!.count -= 1
                } else {
                    listDetails!!.likes!!.count += 1
                }
                listDetails!!.likes!!.liked = !doesUserLike
                RemoteLogger(context).logRequest(ApiRequests.setLikeOrFollowState("/likes", listId, listDetails!!.likes!!.liked))
                activity?.invalidateOptionsMenu()
                bindLikeCount()
            }
        } else if (item.itemId == R.id.action_reorder) {
            (activity as BaseActivity).startReorderMode(this)
        } else if (item.itemId == R.id.action_sequence_play) {
            if (context == null || listDetails == null) {
                return false
            }
            // Opens the viewer on the loaded videos, starting at index 0.
            ImageViewerActivity.startViewerForSequence(requireContext(), listDetails!!.videos!!, "", 0, true)
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        // Pauses every visible player while the fragment is not in front.
        stopVisiblePlayback()
    }

    override fun onResume() {
        super.onResume()
        setScreenName(listName)
        // Chooses the autoplay row again on return.
        updateVisibleVideoPlayback()
    }

    /**
     * Only rebuilds the options menu; the data is not reloaded.
     */
    override fun onRefresh() {
        activity?.invalidateOptionsMenu()
    }

    /**
     * Builds a request with one itemId map per video, in the given order; for example, [a, b]
     * becomes [{itemId: a}, {itemId: b}].
     */
    fun saveVideoList(videoList: List<GalleryItem>) {
        val updateSyvovanListRequest = UpdateSyvovanListRequest()
        val items = ArrayList<HashMap<String, String>>()
        for (i in videoList.indices) {
            val item = HashMap<String, String>()
            item.put("itemId", videoList.get(i).id)
            items.add(item)
        }
        updateSyvovanListRequest.items = items
        ApiClient.getInstance().updateListById(listId, updateSyvovanListRequest)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(Action0 { (activity as BaseActivity).showRatingDialog() })
            .doOnTerminate(Action0 { (activity as? BaseActivity)?.dismissRatingDialog() })
            .subscribe(object : ErrorHandlingSubscriber<UpdateSyvovanListResponse>() {
                override fun getContext(): Context? {
                    return activity
                }

                // Copies the adapter's order into originalVideos before ending action mode,
                // because onDestroyActionMode refills the adapter from originalVideos.
                override fun onNext(t: UpdateSyvovanListResponse?) {
                    originalVideos.clear()
                    val savedList = adapter?.videoList
                    if (savedList != null) {
                        originalVideos.addAll(savedList)
                    }
                    (activity as BaseActivity).dismissActionMode()
                }

                override fun onCompleted() {
                }
            })
    }

    /**
     * Called from onDestroyView.
     */
    fun clearCache() {
        cache?.clear()
    }
}
