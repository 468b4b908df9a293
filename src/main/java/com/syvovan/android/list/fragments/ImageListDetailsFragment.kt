/*
 * Shows one list's images in a paged gallery RecyclerView, with a header of share, view, like and
 * image counts and options-menu actions for sharing and liking. onCreateView reads the list id,
 * name and type from the arguments, binds the views, then calls loadDetails.
 * DetailsResponseCallback applies the first page: it sets the details, filters and sort, builds
 * the adapter and fills the counters. Scrolling calls loadNextPage, which sends the stored cursor
 * and headers and appends each non-empty page. loadingMore, nextCursor, paginationParams and
 * adapter are shared between these paths and the loading-indicator methods.
 */
package com.syvovan.android.list.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.syvovan.android.BaseActivity
import com.syvovan.android.R
import com.syvovan.android.activities.ShareIntentBottomSheetActivity
import com.syvovan.android.activities.StatsBottomSheetActivity
import com.syvovan.android.adapters2.GalleryAdapter
import com.syvovan.android.api.data.list2.SyvovanListDetailsResponse
import com.syvovan.android.api.data.model.ShareInfo
import com.syvovan.android.api.data.model.UserLikes
import com.syvovan.android.api.data.model.ViewCount
import com.syvovan.android.channels.ListTypeHolder
import com.syvovan.android.fragments.FiltersBaseFragment
import com.syvovan.android.logging.RemoteLogger
import com.syvovan.android.network.ApiClient
import com.syvovan.android.util.ApiRequests
import com.syvovan.android.prefs.AppPreferences
import com.syvovan.android.util.AppUtils
import com.syvovan.android.util.ErrorHandlingSubscriber
import com.syvovan.android.views.EndlessScrollListener
import com.syvovan.android.views.SyvovanProgressDialog
import com.syvovan.android.views.SyvovanSwipeRefreshLayout
import java.util.HashMap
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ImageListDetailsFragment : FiltersBaseFragment() {
    /**
     * The latest first-page response. The counters, the menu and the like toggle all read it;
     * appended pages never replace it.
     */
    private var listDetails: SyvovanListDetailsResponse? = null
    private var unbinder: Unbinder? = null
    private var progressDialog: SyvovanProgressDialog? = null
    /**
     * Next-page URL taken from the latest response. While it is null, loadNextPage returns without
     * a request.
     */
    private var nextCursor: String? = null
    /**
     * Headers sent together with nextCursor on the next-page request, replaced by every response.
     */
    private var paginationParams: HashMap<String, String>? = null
    /**
     * dismissDialogs sets this to true when a request is subscribed; onNext and showProgress set
     * it back to false.
     */
    private var loadingMore: Boolean = false
    /**
     * Stays null until a non-empty first page arrives with a listId. dismissDialogs uses it to
     * choose between a loading row in the list and the full-screen progress dialog.
     */
    private var adapter: GalleryAdapter? = null
    private var sharesCountView: TextView? = null
    private var viewsCountView: TextView? = null
    private var moviesCountView: TextView? = null
    private var likesCountView: TextView? = null
    private var statsLayout: LinearLayout? = null
    private var swipeRefreshLayout: SyvovanSwipeRefreshLayout? = null
    private var noResultsLayout: LinearLayout? = null
    private var listId: String? = null
    private var listName: String? = null
    private var listType: String? = null

    /**
     * Fetches the first page with the current filter and sort JSON. dismissDialogs shows a loading
     * indicator when the request is subscribed, and showProgress hides it when the stream ends, on
     * success or error.
     */
    private fun loadDetails() {
        ApiClient.getInstance().getListById(listId, getFiltersJson(), getSortJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe({ this.dismissDialogs() })
                .doOnTerminate({ this.showProgress() })
                .subscribe(DetailsResponseCallback())
    }

    // Requests the next page using the cursor and headers of the previous response.
    private fun loadNextPage() {
        if (nextCursor == null) return
        ApiClient.getInstance().fetchListWithHeaders(paginationParams, nextCursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe({ this.dismissDialogs() })
                .doOnTerminate({ this.showProgress() })
                .subscribe(object : ErrorHandlingSubscriber<SyvovanListDetailsResponse>() {
                    override fun getContext(): Context? = this@ImageListDetailsFragment.context

                    override fun onCompleted() {}

                    override fun onStart() {

                    }

                    override fun onNext(response: SyvovanListDetailsResponse?) {
                        loadingMore = false
                        // Overwritten by every page, so a response without a next URL ends paging.
                        nextCursor = response?.images?.nextPageUrl
                        paginationParams = response?.images?.headers
                        val gallery = response?.images
                        if (gallery != null) {
                            // An empty page still updates the cursor and headers but leaves the
                            // adapter untouched.
                            if (gallery.content != null && gallery.content!!.size > 0) {
                                // If a refresh has cleared the adapter, this page is dropped.
                                adapter?.appendGallery(gallery)
                            }
                        }
                    }
                })
    }

    /**
     * Dropping the adapter makes the next dismissDialogs show the full-screen dialog rather than a
     * loading row.
     */
    private fun clearAdapter() {
        adapter = null
        mRecycleView?.adapter = null
    }

    /**
     * Writes the plural like text and wires its tap to the likes sheet. Nothing changes when there
     * are no details or no likes. It is called again after a like toggle to show the locally
     * adjusted count.
     */
    private fun bindLikeCount() {
        val g = listDetails
        if (g != null) {
            val h = g.likes
            if (h != null) {
                AppUtils.setQuantityTextWithCount(likesCountView, R.plurals.like_count, h.count)
                likesCountView?.setOnClickListener(LikeCountClickListener(h))
            }
        }
    }

    private fun bindViewCount() {
        val g = listDetails
        if (g != null) {
            val b = g.views
            if (b != null) {
                AppUtils.setQuantityTextWithCount(viewsCountView, R.plurals.view_count, b.count)
                viewsCountView?.setOnClickListener(ViewCountClickListener(b))
            }
        }
    }

    /**
     * Hides at most one indicator per call, checking in order: the swipe-refresh spinner, then a
     * showing progress dialog, then the adapter's loading row. For example, during a
     * pull-to-refresh only the spinner stops.
     */
    override fun showProgress() {
        loadingMore = false
        val v = swipeRefreshLayout
        if (v != null) {
            if (v.isRefreshing) {
                v.isRefreshing = false
                return
            }
        }
        val dialog = progressDialog
        if (dialog != null) {
            if (dialog.isShowing) {
                dialog.hide()
                return
            }
        }
        adapter?.removeLoadingItem()
    }

    /**
     * Marks a load in progress. If the swipe spinner is already running, nothing more is shown.
     * Otherwise a loading row is added to an existing adapter, or the dialog is shown when there
     * is none yet.
     */
    override fun dismissDialogs() {
        loadingMore = true
        val v = swipeRefreshLayout
        if (v != null) {
            if (v.isRefreshing) {
                return
            }
        }
        val a = adapter
        if (a != null) {
            adapter?.addLoadingItem()
        } else {
            progressDialog?.show()
        }
    }

    /**
     * mRecycleView must already be bound here, because addOnScrollListener is called on it without
     * a null check.
     */
    override fun bindViews(view: View) {
        statsLayout = view.findViewById(R.id.ll_stats_layout)
        progressDialog = view.findViewById(R.id.progressLayout)
        sharesCountView = view.findViewById(R.id.tv_shares_count)
        viewsCountView = view.findViewById(R.id.tv_views_count)
        moviesCountView = view.findViewById(R.id.tv_movies_count)
        likesCountView = view.findViewById(R.id.tv_likes_count)
        swipeRefreshLayout = view.findViewById(R.id.srl_list)
        // Setting refreshing before the load makes dismissDialogs return early, and lets
        // showProgress stop the spinner when the request ends.
        swipeRefreshLayout?.setOnRefreshListener({
            swipeRefreshLayout?.isRefreshing = true
            loadDetails()
        })
        noResultsLayout = view.findViewById(R.id.ll_no_results)
        registerForContextMenu(mRecycleView)
        val manager = LinearLayoutManager(context)
        mRecycleView?.layoutManager = manager
        // Asks for the next page when the listener calls loadMore. isLastPage reports loadingMore
        // and isLoading reports whether nextCursor is null.
        mRecycleView.addOnScrollListener(object : EndlessScrollListener(manager) {
            override fun loadMore() {
                loadNextPage()
            }

            override fun isLastPage(): Boolean {
                return loadingMore
            }

            override fun isLoading(): Boolean {
                return nextCursor == null
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        // The base class attaches its own scroll listener as well.
        attachScrollListener(mRecycleView)
        // Needs an attached fragment for context!!. The divider is added only when the drawable
        // resolves.
        val drawable = ContextCompat.getDrawable(context!!, R.drawable.divider)
        if (drawable != null) {
            val d = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            d.setDrawable(drawable)
            mRecycleView?.addItemDecoration(d)
        }
    }

    /**
     * Reloads from the first page. Clearing the adapter first means the reload shows the
     * full-screen dialog.
     */
    override fun refreshData() {
        clearAdapter()
        loadDetails()
    }

    /**
     * Only OK results are handled. For request 123, a true isImageDeleted extra starts a reload
     * with the swipe spinner running.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 123) {
            val shouldRefresh = data?.getBooleanExtra("isImageDeleted", false)!!
            if (shouldRefresh) {
                swipeRefreshLayout?.isRefreshing = true
                loadDetails()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true)
    }

    /**
     * Item visibility comes from listDetails, so before the first response the inflated defaults
     * stay. invalidateOptionsMenu calls after loading and after a like toggle rebuild it.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_syvovan_list_details, menu)
        val like = menu.findItem(R.id.action_like)
        val share = menu.findItem(R.id.action_share)
        val reorder = menu.findItem(R.id.action_reorder)
        val g = listDetails
        if (g != null) {
            // Share is shown only when privacy equals "public", ignoring case. A null or empty
            // privacy hides it.
            if (!TextUtils.isEmpty(g.privacy) && g.privacy?.equals("public", ignoreCase = true) == true) {
                share.isVisible = true
            } else {
                share.isVisible = false
            }
            val h = g.likes
            // Like is shown only when likes data exists; its icon reflects the current liked flag.
            if (h != null) {
                like?.isVisible = true
                if (h.liked) {
                    like?.setIcon(R.drawable.like_orange)
                } else {
                    like?.setIcon(R.drawable.unlike)
                }
            } else {
                like?.isVisible = false
            }
            reorder.isVisible = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        super.onCreateView(inflater, group, bundle)
        // Inflated with a null parent, then bound with ButterKnife before bindViews and
        // loadDetails run.
        val view = inflater.inflate(R.layout.fragment_syvovan_image_list_details_layout, null)
        unbinder = ButterKnife.bind(this, view)
        // The arguments must be read before loadDetails, which sends listId.
        listId = arguments?.getString("SYVOVAN_LIST_ID")
        listName = arguments?.getString("SYVOVAN_LIST_NAME")
        listType = arguments?.getString("SYVOVAN_LIST_TYPE")
        bindViews(view)
        loadDetails()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder?.unbind()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        if (item.itemId == R.id.action_share) {
            val g = listDetails
            if (g != null) {
                val c = ListTypeHolder()
                c.setListType(listType)
                // The list type travels in a ListTypeHolder, alongside the share URL, the current
                // user id, the list id and name, and the share image.
                startActivity(ShareIntentBottomSheetActivity.createIntent(context, "list_share", g.shareUrl, AppPreferences.getInstance().userId, listId, listName, null, g.shareImageUrl, c))
            }
        } else if (item.itemId == R.id.action_like) {
            val g = listDetails
            if (g != null) {
                val h = g.likes
                if (h != null) {
                    // The toggle is applied locally first. For example, liked with a count of 5
                    // becomes not liked with 4. The request carrying the new state is then passed
                    // to RemoteLogger, and the menu icon and counter are rebound.
                    val c = h.liked
                    if (c) {
                        h.count--
                    } else {
                        h.count++
                    }
                    h.liked = !c
                    RemoteLogger(context).logRequest(ApiRequests.setLikeOrFollowState("/likes", listId, h.liked))
                    activity?.invalidateOptionsMenu()
                    bindLikeCount()
                }
            }
        }
        // Returns false whichever item was selected.
        return false
    }

    override fun onResume() {
        super.onResume()
        // The screen name is set from listName on every resume.
        setScreenName(listName)
    }

    /**
     * Keeps the UserLikes object bound at that time. The like toggle changes that same object, so
     * the sheet gets the updated count. The host activity must be a StatsBottomSheetActivity for
     * the cast to succeed.
     */
    private inner class LikeCountClickListener(likes: UserLikes) : View.OnClickListener {
        private var likes: UserLikes? = null

        init {
            this.likes = likes
        }

        override fun onClick(view: View) {
            (activity as StatsBottomSheetActivity).showLikes(likes)
        }
    }

    /**
     * Opens the views sheet with the ViewCount bound in bindViewCount; the host must be a
     * StatsBottomSheetActivity.
     */
    private inner class ViewCountClickListener(views: ViewCount) : View.OnClickListener {
        private var views: ViewCount? = null

        init {
            this.views = views
        }

        override fun onClick(view: View) {
            (activity as StatsBottomSheetActivity).showViews(views)
        }
    }

    /**
     * Handles the first-page response. It replaces the details, filters and sort, and refreshes
     * the filter UI. It then switches between the gallery and the no-results layout and binds
     * every counter.
     */
    private inner class DetailsResponseCallback() : ErrorHandlingSubscriber<SyvovanListDetailsResponse>() {
        override fun getContext(): Context? = this@ImageListDetailsFragment.context

        override fun onCompleted() {}

        override fun onStart() {

        }

        override fun onNext(response: SyvovanListDetailsResponse?) {
            loadingMore = false
            listDetails = response
            filters = response?.filters
            defaultFilters = response?.defaultFilters
            sort = response?.sort
            defaultSort = response?.defaultSort
            updateFilterSortUi()
            // If images are missing or the content is empty, the no-results layout is shown.
            // Non-empty content shows the gallery. Null content leaves the visibility as it was.
            if (listDetails?.images != null) {
                nextCursor = listDetails?.images?.nextPageUrl
                paginationParams = listDetails?.images?.headers
                if (listDetails?.images?.content != null) {
                    if (listDetails?.images?.content!!.size > 0) {
                        statsLayout?.visibility = View.VISIBLE
                        mRecycleView?.visibility = View.VISIBLE
                        noResultsLayout?.visibility = View.GONE
                        val a = activity
                        if (a != null) {
                            // The adapter is built only when the activity is attached and listId
                            // is set; otherwise the recycler is given a null adapter.
                            if (listId != null) {
                                val gallery = listDetails!!.images!!
                                // The adapter is given both the gallery and the rows derived from
                                // it.
                                val list = gallery.splitIntoRows()
                                adapter = GalleryAdapter(this@ImageListDetailsFragment, gallery, list, a as BaseActivity)
                            } else {
                                adapter = null
                            }
                        }
                        // This replaces any earlier adapter, so a refresh discards pages appended
                        // before it.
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
            // Views are only recorded for lists owned by someone else.
            val g = listDetails
            if (g != null) {
                val p = g.owner
                if (p != null) {
                    val c = p.ownerId
                    // The owner id is compared with the stored user id, ignoring case. The
                    // timestamp is whole seconds: 12,345 ms gives 12.
                    if (!c.equals(prefManager.userId, ignoreCase = true)) {
                        RemoteLogger(context).logRequest(ApiRequests.recordView(listId, (System.currentTimeMillis() / 1000).toInt()))
                    }
                }
            }
            if (moviesCountView != null) {
                // Joins the image count and its display label with a space, for example count 12
                // and label "images" give "12 images".
                moviesCountView?.text = "${listDetails?.images?.count} ${listDetails?.images?.display}"
            }
            val g2 = listDetails
            if (g2 != null) {
                val t = g2.shares
                if (t != null) {
                    AppUtils.setQuantityTextWithCount(sharesCountView, R.plurals.share_count, t.count)
                    // The tap opens the shares sheet with the ShareInfo bound here.
                    sharesCountView?.setOnClickListener(ShareCountClickListener(t))
                }
            }
            bindLikeCount()
            bindViewCount()
            // Rebuilds the menu so share and like reflect the new details.
            activity?.invalidateOptionsMenu()
        }

        /**
         * Requires a StatsBottomSheetActivity host, like the other count listeners.
         */
        private inner class ShareCountClickListener(shareInfo: ShareInfo) : View.OnClickListener {
            private var shareInfo: ShareInfo? = null

            init {
                this.shareInfo = shareInfo
            }

            override fun onClick(view: View) {
                (activity as StatsBottomSheetActivity).showShares(shareInfo)
            }
        }
    }
}
