/*
 * Shows one list's feeds with share, like and view counts, loads more pages as the user scrolls,
 * and lets the owner reorder items in an action mode and save the new order. fetchListDetails
 * sends the first page to ListDetailsCallback, which rebuilds the adapter and header.
 * fetchNextPage appends later pages. originalFeedList is the shared working copy: paging,
 * ListEvent removals and the reorder mode all edit it, and refreshAdapterItems then pushes it into
 * the adapter. Videos in visible rows are started or paused after a load, when scrolling stops,
 * and on pause.
 */
package com.syvovan.android.list.fragments

import android.content.Context
import android.content.Intent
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
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.syvovan.android.BaseActivity
import com.syvovan.android.R
import com.syvovan.android.activities.FeedSummaryActivity
import com.syvovan.android.activities.ShareIntentBottomSheetActivity
import com.syvovan.android.activities.StatsBottomSheetActivity
import com.syvovan.android.adapters.FeedAdapter
import com.syvovan.android.api.data.model.Feed
import com.syvovan.android.api.data.playlist.UpdateSyvovanListRequest
import com.syvovan.android.api.data.list2.SyvovanListDetailsResponse
import com.syvovan.android.api.data.list2.UpdateSyvovanListResponse
import com.syvovan.android.callbacks.ProgressCallback
import com.syvovan.android.callbacks.RefreshCallback
import com.syvovan.android.callbacks.ViewHolderCallback
import com.syvovan.android.channels.ListTypeHolder
import com.syvovan.android.event.ListEvent
import com.syvovan.android.fragments.FiltersBaseFragment
import com.syvovan.android.gallery.MediaGalleryGrid
import com.syvovan.android.logging.RemoteLogger
import com.syvovan.android.network.ApiClient
import com.syvovan.android.util.ApiRequests
import com.syvovan.android.util.AppUtils
import com.syvovan.android.util.ErrorHandlingSubscriber
import com.syvovan.android.util.ItemTouchCallback
import com.syvovan.android.util.VideoPlayerHolder
import com.syvovan.android.prefs.AppPreferences
import com.syvovan.android.views.EndlessScrollListener
import com.syvovan.android.views.ExtendedViewPager
import com.syvovan.android.views.SyvovanProgressDialog
import com.syvovan.android.views.SyvovanSwipeRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Implements the action mode callbacks itself, so beginActionMode(this) in onOptionsItemSelected
 * sends the reorder mode's lifecycle back here. The FeedAdapter is also given this fragment, which
 * receives its item clicks and drag starts.
 */
class ListDetailsFragment : FiltersBaseFragment(),
    android.view.ActionMode.Callback,
    ViewHolderCallback,
    RefreshCallback,
    ProgressCallback{

    /**
     * Holds the latest first-page response. The options menu, header counts and like toggling all
     * read it. It stays null until the first response arrives.
     */
    private var listDetails: SyvovanListDetailsResponse? = null
    /**
     * Recreated with each new adapter; the previous helper is detached first, so only one drag
     * handler is attached to the recycler view.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * Replaced by every response, first page or later page. The scroll listener's isLoading
     * override reads it too.
     */
    private var cursor: String? = null

    /**
     * Holds every loaded feed in display order and is the source refreshAdapterItems copies from.
     * It outlives adapter rebuilds and is reset when the first page reloads.
     */
    private var originalFeedList = arrayListOf<Feed>()

    //ui
    private var statsLayout: LinearLayout? = null
    /**
     * Looked up from the layout, not created here. dismissDialogs shows it only when no adapter
     * exists, as on the first load or after releaseAdapter.
     */
    private var progressDialog: SyvovanProgressDialog? = null
    private var swipeRefresh: SyvovanSwipeRefreshLayout? = null
    private var unbinder: Unbinder? = null

    //header views
    private var sharesCountView: TextView? = null
    private var viewsCountView: TextView? = null
    private var feedsCountView: TextView? = null
    private var likesCountView: TextView? = null
    private var noResultsLayout: LinearLayout? = null

    /**
     * Set true by dismissDialogs when a request is subscribed, and false by showProgress and by
     * the onNext handlers.
     */
    private var isLoading = false
    private var listId: String? = null
    private var listName: String? = null
    private var listType: String? = null
    private var adapter: FeedAdapter? = null

    /**
     * Handles a first page, whether from the initial load, pull-to-refresh or refreshData. It
     * replaces listDetails, cursor and the filter and sort state held by FiltersBaseFragment, then
     * rebuilds the adapter and header.
     */
    private inner class ListDetailsCallback :
        ErrorHandlingSubscriber<SyvovanListDetailsResponse>() {
        override fun getContext(): Context? {
            return this@ListDetailsFragment.context
        }

        override fun onNext(response: SyvovanListDetailsResponse?) {
            isLoading = false
            listDetails = response
            // A null cursor means there are no more pages, so fetchNextPage does nothing.
            cursor = listDetails?.feeds?.nextPageRelUrl
            // Filter and sort state is taken from each response, and updateFilterSortUi redraws
            // the bar from it.
            filters = response?.filters
            defaultFilters = response?.defaultFilters
            sort = response?.sort
            defaultSort = response?.defaultSort

            updateFilterSortUi()
            // A missing feeds object and an empty content list both end in the no-results layout
            // with the stats hidden.
            if (listDetails?.feeds != null) {
                listDetails?.feeds?.content?.let { content ->
                    if (content.size > 0) {
                        statsLayout?.visibility = View.VISIBLE
                        mRecycleView?.visibility = View.VISIBLE
                        noResultsLayout?.visibility = View.GONE
                        // A reload replaces the rows, so the snapshot starts again from this page.
                        originalFeedList.clear()
                        originalFeedList.addAll(content)
                        // Without an activity no new adapter is built, so the previous adapter, or
                        // null after releaseAdapter, is what gets set on the recycler view below.
                        if (activity != null) {
                            // The hosting activity must be a StatsBottomSheetActivity; any other
                            // activity makes this cast throw.
                            adapter = FeedAdapter(context, content, activity as StatsBottomSheetActivity, this@ListDetailsFragment.lifecycle, false, this@ListDetailsFragment)
                            adapter?.setFeedListener(this@ListDetailsFragment)

                            // attachToRecyclerView(null) removes the old helper's listeners, so
                            // drag handling stays bound to the current adapter only.
                            itemTouchHelper?.attachToRecyclerView(null)
                            val callback: ItemTouchHelper.Callback = ItemTouchCallback(adapter as FeedAdapter)
                            itemTouchHelper = ItemTouchHelper(callback)
                            itemTouchHelper?.attachToRecyclerView(mRecycleView)
                        }
                        mRecycleView?.adapter = adapter
                        // After 2000 ms the rows have had time to lay out. findViewByPosition
                        // returns null for rows that are not laid out, and prefetchVisibleVideos
                        // skips those.
                        Handler().postDelayed({
                            prefetchVisibleVideos()
                        },2000)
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

            // Uses totalHits rather than the content size, so the header shows the list's total,
            // not the size of the loaded page.
            updateFeedsCountView()

            listDetails?.shares?.let { shares ->
                AppUtils.setQuantityTextWithCount(
                    sharesCountView,
                    R.plurals.share_count,
                    shares.count
                )
                // The listener captures this response's shares object; the next response installs
                // a new one.
                sharesCountView?.setOnClickListener { v: View? ->
                    (activity as StatsBottomSheetActivity).showShares(shares)
                }
            }

            updateLikeCount()
            updateViewCount()
            // Rebuilds the options menu so onCreateOptionsMenu can set the share, like and reorder
            // items from the new listDetails.
            activity?.invalidateOptionsMenu()
        }

        override fun onCompleted() {
        }
    }

    /**
     * Does nothing when AppUtils.shouldAutoplay is false. Otherwise it walks the visible positions
     * from first to last and finds each row's video through its VideoPlayerHolder tag, either on
     * the current page of the switcher pager or in a MediaGalleryGrid placeholder. The first
     * qualifying video plays with autoplay on, and every other video found is paused with autoplay
     * off. Example: rows 3 to 6 are visible and 4 is the first completely visible row; a pager
     * video in row 3 is paused and the one in row 4 plays.
     */
    fun prefetchVisibleVideos() {
       mRecycleView?.let { recyclerView ->
           if(!AppUtils.shouldAutoplay(context))
               return
           // With no layout manager, first is null and the whole walk is skipped.
           val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
           val first = layoutManager?.findFirstVisibleItemPosition()
           val last = layoutManager?.findLastVisibleItemPosition()
           first?.let { firstHolder ->
               // Only the first fully visible video starts playing; all others are paused
               var autoplayStart = -1
               last?.let { lastHolder ->
                   for(i in firstHolder .. lastHolder) {
                       // Positions in the range whose view is not attached are skipped.
                       val viewHolder = mRecycleView?.layoutManager?.findViewByPosition(i) ?: continue
                       val viewPager = viewHolder.findViewById<ExtendedViewPager>(R.id.switcher)
                       val grid = viewHolder.findViewById<MediaGalleryGrid>(R.id.media_grid)
                       if(viewPager != null && viewPager.getChildAt(viewPager.currentItem) != null) {
                           if (viewPager.getChildAt(viewPager.currentItem).getTag(R.id.viewHolder) is VideoPlayerHolder) {
                               val holder = viewPager.getChildAt(viewPager.currentItem)
                                       .getTag(R.id.viewHolder) as VideoPlayerHolder
                               val player = holder.getPlayer()
                               // Only pager videos must be at or below the first completely
                               // visible position, so a partly scrolled-off top row cannot take
                               // the autoplay slot through this branch.
                               if(autoplayStart == -1 && i >= layoutManager!!.findFirstCompletelyVisibleItemPosition()) {
                                   holder.setAutoPlay(true)
                                   holder.play()
                                   autoplayStart = i
                               } else {
                                   holder.setAutoPlay(false)
                                   player?.pause()
                               }
                           }
                       } else if(grid != null && grid.mGridType != null) {
                           val gridType = grid.mGridType
                           val gridLayout = grid.findViewById<View>(R.id.grid_container)!!
                           // Each placeholder id must exist in the grid container, because a
                           // missing view throws at the !!.
                           for(id in gridType!!.placeholders) {
                               val layout = gridLayout.findViewById<View>(id)!!
                               if(layout.getTag(R.id.viewHolder) != null && layout.getTag(R.id.viewHolder) is VideoPlayerHolder) {
                                   val holder = layout.getTag(R.id.viewHolder) as VideoPlayerHolder
                                   val player = holder.getPlayer()
                                   // Grid videos claim the slot without the fully-visible check.
                                   // Within one grid, the first placeholder holding a video wins
                                   // and the rest are paused.
                                   if(autoplayStart == -1) {
                                       holder.setAutoPlay(true)
                                       holder.play()
                                       autoplayStart = i
                                   } else {
                                       holder.setAutoPlay(false)
                                       player?.pause()
                                   }
                               }

                           }
                       }
                   }
               }
           }
        }
    }

    /**
     * Walks the same visible rows as prefetchVisibleVideos but makes no autoplay choice. Pager
     * videos get autoplay off and are paused, and grids are paused through pauseAllVideos. It does
     * not check shouldAutoplay, so it acts on every pause.
     */
    fun pauseVisibleVideos() {
        mRecycleView?.let { recyclerView ->

            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            val first = layoutManager?.findFirstVisibleItemPosition()
            val last = layoutManager?.findLastVisibleItemPosition()
            first?.let { firstHolder ->

                last?.let { lastHolder ->
                    for(i in firstHolder .. lastHolder) {
                        val viewHolder = mRecycleView?.layoutManager?.findViewByPosition(i) ?: continue
                        val viewPager = viewHolder.findViewById<ExtendedViewPager>(R.id.switcher)
                        val grid = viewHolder.findViewById<MediaGalleryGrid>(R.id.media_grid)
                        if(viewPager != null && viewPager.getChildAt(viewPager.currentItem) != null) {
                            if (viewPager.getChildAt(viewPager.currentItem).getTag(R.id.viewHolder) is VideoPlayerHolder) {
                                val holder = viewPager.getChildAt(viewPager.currentItem)
                                    .getTag(R.id.viewHolder) as VideoPlayerHolder
                                val player = holder.getPlayer()
                                holder.setAutoPlay(false)
                                player?.pause()
                            }
                        } else if(grid != null) {
                            grid.pauseAllVideos()
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Nothing restarts playback in onResume; prefetchVisibleVideos runs again only after a
        // load or when scrolling settles.
        pauseVisibleVideos()
    }

    /**
     * Requests the first page using the current filtersJson and sortJson. dismissDialogs on
     * subscribe shows the matching loading indicator, and showProgress after termination hides it
     * on both success and error. The result goes to ListDetailsCallback.
     */
    private fun fetchListDetails() {
        ApiClient.getInstance().getListById(listId, filtersJson, sortJson)
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { dismissDialogs() }
            .doAfterTerminate {
                showProgress()
            }
            .subscribe(ListDetailsCallback())
    }

    /**
     * The early return makes this a no-op before the first page arrives and after the last page
     * has loaded.
     */
    private fun fetchNextPage() {
        if (cursor == null) {
            return
        }
        ApiClient.getInstance().fetchListDetails(cursor).subscribeOn(
            Schedulers.io()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { dismissDialogs() }
            .doAfterTerminate {
                showProgress()
            }
            .subscribe(object :
                ErrorHandlingSubscriber<SyvovanListDetailsResponse>() {
                override fun getContext(): Context? {
                    return this@ListDetailsFragment.context
                }

                // Only cursor and the feed list change here; listDetails, filters and header
                // counts keep the first page's values.
                override fun onNext(response: SyvovanListDetailsResponse?) {
                    isLoading = false
                    cursor = response?.feeds?.nextPageRelUrl
                    // An empty page has already updated cursor above, so whether paging continues
                    // depends on that value alone.
                    if (response?.feeds?.content != null && response.feeds?.content!!.size > 0) {
                        if (response?.feeds?.content != null) {
                            originalFeedList.addAll(response?.feeds?.content!!)
                        }
                        // Replaces all adapter items with originalFeedList plus the new page,
                        // rather than inserting only the new rows.
                        refreshAdapterItems()
                    }
                }

                override fun onCompleted() {
                }
            })
    }

    /**
     * Used by refreshData so the next ListDetailsCallback builds a new adapter. With adapter null,
     * dismissDialogs falls back to the full progress dialog.
     */
    private fun releaseAdapter() {
        adapter = null
        mRecycleView?.adapter = null
    }

    /**
     * Copies originalFeedList into the adapter's items and redraws every row; does nothing while
     * no adapter exists. originalFeedList is a separate list, so edits to it reach the screen only
     * through this copy.
     */
    private fun refreshAdapterItems() {
        if (adapter != null) {
            if (adapter?.items != null) {
                adapter?.items?.clear()
            }
            if (adapter?.items != null) {
                adapter?.items?.addAll(originalFeedList)
            }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * totalHits is also decremented locally by onMessageEvent when an item is removed.
     */
    private fun updateFeedsCountView() {
        AppUtils.setQuantityTextWithCount(
            feedsCountView,
            R.plurals.feeds_count,
            listDetails?.feeds?.totalHits
        )
    }

    /**
     * Runs after each first-page load and after a local like toggle. The click listener opens the
     * likes sheet with the same likes object that onOptionsItemSelected changes.
     */
    private fun updateLikeCount() {
        listDetails?.likes?.let { likes ->
            AppUtils.setQuantityTextWithCount(
                likesCountView,
                R.plurals.like_count,
                likes.count
            )

            likesCountView?.setOnClickListener { v: View? ->
                (activity as StatsBottomSheetActivity).showLikes(
                    likes
                )
            }
        }
    }

    /**
     * Same pattern as updateLikeCount, using the views stats and the views sheet.
     */
    private fun updateViewCount() {
        listDetails?.views?.let { views ->
            AppUtils.setQuantityTextWithCount(
                viewsCountView,
                R.plurals.view_count,
                views.count
            )
            viewsCountView?.setOnClickListener { v: View? ->
                (activity as StatsBottomSheetActivity).showViews(
                    views
                )
            }
        }
    }

    /**
     * Ends a loading phase: clears isLoading and hides exactly one indicator. It checks in order
     * the swipe-refresh spinner, then the progress dialog, then the adapter's load-more row, and
     * stops at the first that applies.
     */
    override fun showProgress() {
        isLoading = false
        if (swipeRefresh != null && swipeRefresh!!.isRefreshing) {
            swipeRefresh!!.isRefreshing = false
            return
        }
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.hide()
            return
        }
        if (adapter != null) adapter?.hideLoadMore()
    }

    /**
     * Starts a loading phase: sets isLoading and shows at most one indicator. A running swipe
     * refresh already shows progress, so nothing is added. Otherwise it shows the load-more row
     * when an adapter exists, or else the full progress dialog.
     */
    override fun dismissDialogs() {
        isLoading = true
        if (swipeRefresh != null && swipeRefresh!!.isRefreshing) {
            return
        } else if (adapter != null) {
            adapter?.showLoadMore()
        } else if (progressDialog != null) {
            progressDialog!!.show()
        }
    }

    /**
     * Looks up the header and state views, wires pull-to-refresh to a full reload, and installs
     * the linear layout manager and the endless-scroll listener. mRecycleView is not looked up
     * here; if it is unset when this runs, every call on it is skipped by the safe calls.
     */
    override fun bindViews(view: View) {
        statsLayout = view.findViewById(R.id.ll_stats_layout)
        progressDialog = view.findViewById(R.id.progressLayout)
        sharesCountView = view.findViewById(R.id.tv_shares_count)
        viewsCountView = view.findViewById(R.id.tv_views_count)
        feedsCountView = view.findViewById(R.id.tv_movies_count)
        likesCountView = view.findViewById(R.id.tv_likes_count)
        swipeRefresh = view.findViewById(R.id.srl_list)
        // The refresh keeps the current adapter, so dismissDialogs sees the spinner and adds
        // nothing. ListDetailsCallback replaces the adapter when the response arrives.
        swipeRefresh?.setOnRefreshListener {
            swipeRefresh?.isRefreshing = true
            fetchListDetails()
        }
        noResultsLayout = view.findViewById(R.id.ll_no_results)

        registerForContextMenu(mRecycleView)
        val linearLayoutManager =
            LinearLayoutManager(this.context)
        mRecycleView?.layoutManager = linearLayoutManager
        mRecycleView?.addOnScrollListener(object : EndlessScrollListener(linearLayoutManager) {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so autoplay is chosen again each time
                // scrolling settles.
                if(newState == 0) {
                    prefetchVisibleVideos()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun isLoading(): Boolean {
                return cursor == null
            }

            override fun isLastPage(): Boolean {
                return isLoading
            }

            // fetchNextPage itself ignores the call while cursor is null.
            override fun loadMore() {
                fetchNextPage()
            }
        })
        attachScrollListener(mRecycleView)
    }

    /**
     * Dropping the adapter first makes the reload build a new one from the first page, and shows
     * the full progress dialog instead of the load-more row.
     */
    override fun refreshData() {
        releaseAdapter()
        fetchListDetails()
    }

    /**
     * Done saves the adapter's current dragged order through shareList. The mode stays open until
     * that request succeeds, because shareList's onNext is what dismisses it. Other items are not
     * handled here.
     */
    override fun onActionItemClicked(mode: android.view.ActionMode?, item: MenuItem?): Boolean {
        if(item?.itemId == R.id.action_done) {
            adapter?.items?.let {
                shareList(it)
            }
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called for the fragment.
        setHasOptionsMenu(true)
    }

    /**
     * Enters reorder mode: turns on dragging in the adapter, takes a copy of its items, disables
     * pull-to-refresh and the up button, and hides the filter and sort bar when it has content.
     */
    override fun onCreateActionMode(mode: android.view.ActionMode?, menu: Menu?): Boolean {
        mode?.menuInflater?.let {
            it.inflate(R.menu.context_menu_syvovan_list_details, menu)
        }
        (adapter as FeedAdapter?)?.setOrganizeEnabled(true)

        // onDestroyActionMode copies this list back into the adapter, so leaving without a
        // successful save restores the order taken here.
        adapter?.items?.let {
            originalFeedList.clear()
            originalFeedList.addAll(it)
        }
        swipeRefresh?.isEnabled = false
        (activity as BaseActivity).supportActionBar?.setHomeButtonEnabled(false)
        (activity as BaseActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // Uses the same condition as onDestroyActionMode, so the bar and its 42 dp top padding are
        // hidden and restored together.
        if((filters?.content != null && filters?.content!!.size > 0) || (sort?.content != null && sort?.content!!.size > 0)) {
            rlFilterSortLayout?.visibility = View.GONE
            mRecycleView?.setPadding(0, 0, 0, 0)
        }
        return true
    }

    /**
     * Every item here depends on listDetails, so before the first response all three items keep
     * their visibility from the menu resource.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_syvovan_list_details, menu)

        val actionLike = menu.findItem(R.id.action_like)
        val actionShare = menu.findItem(R.id.action_share)
        val actionOrganise = menu.findItem(R.id.action_reorder)

        // Share appears only when privacy equals "public", ignoring case. Like appears only when
        // the response carries likes, and its icon follows likes.liked.
        listDetails?.let { listDetails ->
            if(!TextUtils.isEmpty(listDetails.privacy) &&
                listDetails.privacy.equals("public", true)
            ) {
                actionShare?.isVisible = true
            } else {
                actionShare?.isVisible = false
            }
            listDetails.likes?.let { like ->
                actionLike?.isVisible = true
                if (like.liked) {
                    actionLike?.setIcon(com.syvovan.android.R.drawable.like_orange)
                } else {
                    actionLike?.setIcon(com.syvovan.android.R.drawable.unlike)
                }
            } ?: kotlin.run {
                actionLike?.isVisible = false
            }

            val ownerId = listDetails.owner?.ownerId
            // Kotlin's nullable equals means a null ownerId matches only a null user id. The feed
            // count here is the first page's content size, not totalHits, and reorder needs more
            // than one feed.
            if(ownerId.equals(prefManager.userId, true) &&
                    (listDetails.feeds?.content?.size ?: 0) > 1) {
                actionOrganise?.isVisible = true
            } else {
                actionOrganise?.isVisible = false
            }
        }
    }

    /**
     * Reads the list id, name and type from the arguments, binds the views and starts the first
     * load, so each view creation fetches again.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated without a parent, so the root's XML layout params are not applied.
        val mainLayout = inflater.inflate(R.layout.fragment_syvovan_feed_list_details_layout, null)
        // Released in onDestroy.
        this.unbinder = ButterKnife.bind(this, mainLayout)
        this.listId = arguments?.getString("SYVOVAN_LIST_ID")
        this.listName = arguments?.getString("SYVOVAN_LIST_NAME")
        this.listType = arguments?.getString("SYVOVAN_LIST_TYPE")
        bindViews(mainLayout)
        fetchListDetails()
        return mainLayout
    }

    override fun onStart() {
        super.onStart()
        // FiltersBaseFragment unregisters in onStop, so the fragment registers again on every
        // start; registering twice is avoided.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (unbinder != null) {
            unbinder?.unbind()
        }
    }

    /**
     * Leaves reorder mode and copies originalFeedList back into the adapter. After a successful
     * save it already holds the new order; after cancelling it still holds the copy from
     * onCreateActionMode, so the drags are undone.
     */
    override fun onDestroyActionMode(mode: android.view.ActionMode?) {
        (adapter as FeedAdapter?)?.setOrganizeEnabled(false)
        swipeRefresh?.isEnabled = true
        refreshAdapterItems()
        (activity as BaseActivity).supportActionBar?.setHomeButtonEnabled(true)
        (activity as BaseActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if((filters?.content != null && filters?.content!!.size > 0) || (sort?.content != null && sort?.content!!.size > 0)) {
            rlFilterSortLayout?.visibility = View.VISIBLE
            mRecycleView?.setPadding(0, AppUtils.dpToPx(42), 0, 0)
        }
    }

    /**
     * Removes the first loaded feed whose id matches event.itemId, ignoring case. This applies
     * only to events for this list that are not of the add type. Example: such an event for feed
     * "a" when totalHits is 10 drops "a" from originalFeedList, shows 9 in the header and
     * refreshes the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ListEvent) {
        var pos = -1
        for(i in originalFeedList.indices) {
            val feed = originalFeedList[i]
            if (feed.feedId.equals(event.itemId,true) &&
                event.listId == listId &&
                !event.eventType.equals("SYVOVAN_LIST_ITEM_ADD_EVENT", true)) {
                pos = i
                break
            }
        }
        if(pos != -1) {
            listDetails?.feeds?.let { it.totalHits -= 1 }
            updateFeedsCountView()
            originalFeedList.removeAt(pos)
            refreshAdapterItems()
        }

        // Checked after every event, not only after a removal; an empty originalFeedList always
        // switches to the no-results view.
        if (originalFeedList.size == 0) {
            statsLayout?.visibility = View.GONE
            mRecycleView?.visibility = View.GONE
            noResultsLayout?.visibility = View.VISIBLE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        if (item.itemId == R.id.action_share) {
            // Share needs listDetails, so before the first response the tap does nothing.
            listDetails?.let { listDetails ->
                val listTypeHolder = ListTypeHolder()
                listTypeHolder.listType = listType
                startActivity(
                    ShareIntentBottomSheetActivity.createIntent(
                        context, "list_share", listDetails.shareUrl,
                        AppPreferences.getInstance().userId, listId, listName, null,
                        listDetails.shareImageUrl, listTypeHolder
                    )
                )
            }
        } else if (item.itemId == R.id.action_like) {
            // Applied locally at once: liked and count flip, for example liked false with count 4
            // becomes liked true with count 5. The new state is passed to RemoteLogger.logRequest
            // as a setLikeOrFollowState request for "/likes". The icon and count text refresh
            // without waiting for any reply.
            listDetails?.likes?.let { likes ->
                val liked = likes.liked
                if (liked) {
                    likes.count--
                } else {
                    likes.count++
                }
                likes.liked = !liked
                RemoteLogger(context).logRequest(ApiRequests.setLikeOrFollowState("/likes", listId, likes.liked))
                activity?.invalidateOptionsMenu()
                updateLikeCount()
            }
        } else if (item.itemId == R.id.action_reorder) {
            (activity as BaseActivity).beginActionMode(this)
        }
        // Returns false for every item, including the ones handled above.
        return false
    }

    /**
     * Keeps the done item in the action bar, using MenuItemCompat below API 11. Returning false
     * reports that the menu was not changed.
     */
    override fun onPrepareActionMode(mode: android.view.ActionMode?, menu: Menu?): Boolean {
        if (Build.VERSION.SDK_INT < 11) {
            MenuItemCompat.setShowAsAction(menu?.findItem(R.id.action_done), MenuItem.SHOW_AS_ACTION_NEVER)
        } else if (menu != null) {
            var item: MenuItem? = menu.findItem(R.id.action_done)
            item?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Reports listName as the screen name each time the fragment resumes.
        setScreenName(listName)
    }

    override fun onRefresh() {
        // Only rebuilds the options menu; no data is reloaded.
        activity?.invalidateOptionsMenu()
    }

    /**
     * Ignored until the first adapter has created itemTouchHelper.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        viewHolder?.let {
            itemTouchHelper?.startDrag(viewHolder)
        }
    }

    /**
     * Request code 200 opens the feed summary with the feed's relUrl. Code 300 opens the owner's
     * summary screen, whose class AppUtils.getSummaryActivityClass picks from the owner's relUrl.
     * The cast throws for an item that is not a Feed.
     */
    override fun onItemClick(item: Any, requestCode: Int) {
        item as Feed
        val playIntent: Intent? = when(requestCode) {
            200 -> {
                Intent(activity, FeedSummaryActivity::class.java).apply {
                    putExtra("relUrl", item.relUrl)
                }
            }
            300 -> {
                Intent(activity, AppUtils.getSummaryActivityClass(item.owner.relUrl)).apply {
                    putExtra("artist", item.owner)
                }
            }
            else -> null
        }
        startActivityForResult(playIntent, requestCode)
    }

    override fun onFilterSortUpdated(isPlainSort: Boolean) {
    }

    override fun onProgressStart() {

    }

    /**
     * Sends the given order as the list's items: each feed becomes a map holding its id under
     * "itemId", kept in list order. The host activity's rating dialog is shown while the request
     * runs. On success the action mode is dismissed, and onDestroyActionMode then keeps the new
     * order; this handler does not dismiss the mode on failure.
     */
    fun shareList(feedList:List<Feed>) {
        val listRequest = UpdateSyvovanListRequest()
        val items = arrayListOf<HashMap<String, String>>()
        for(feed in feedList) {
            val map = hashMapOf<String, String>()
            map["itemId"] = feed.feedId
            items.add(map)
        }
        listRequest.items = items
        ApiClient.getInstance().updateListById(listId, listRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                (activity as BaseActivity).showRatingDialog()
            }
            .doAfterTerminate {
                (activity as? BaseActivity)?.dismissRatingDialog()
            }
            .subscribe(object : ErrorHandlingSubscriber<UpdateSyvovanListResponse>() {
                override fun getContext(): Context? {
                    return activity
                }

                override fun onNext(response: UpdateSyvovanListResponse?) {
                    // Copies from the adapter rather than from feedList; when called from
                    // onActionItemClicked, both hold the same items.
                    originalFeedList.clear()
                    adapter?.items?.let { originalFeedList.addAll(it) }
                    (activity as BaseActivity).dismissActionMode()
                }

                override fun onCompleted() {
                }
            })
    }

}
