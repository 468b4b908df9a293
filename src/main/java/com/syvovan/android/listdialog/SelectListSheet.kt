/*
 * Bottom sheet that shows the current user's lists for one item, fetched from the API, and lets
 * the user open a create-list dialog instead. onCreateView sets up the views, reads the item id
 * and list item type from the arguments, then calls loadLists. Scrolling near the end calls
 * loadMore with the cursor from the previous response. Loading and paging share two fields:
 * showLoading sets reachedEnd so the scroll listener treats the data as the last page while a
 * request runs, and each response clears it and stores the next cursor. Loading feedback goes to
 * the adapter's loading row once an adapter exists, and to the progress view before that.
 */
package com.syvovan.android.listdialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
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
import com.google.gson.Gson
import com.syvovan.android.R
import com.syvovan.android.activities.StatsBottomSheetActivity
import com.syvovan.android.api.data.list2.SyvovanListResponse
import com.syvovan.android.adapters2.SyvovanListSelectAdapter
import com.syvovan.android.network.ApiClient
import com.syvovan.android.util.ErrorHandlingSubscriber
import com.syvovan.android.prefs.AppPreferences
import com.syvovan.android.views.EndlessScrollListener
import com.syvovan.android.views.ExpandableBottomSheetDialog
import com.syvovan.android.views.SyvovanProgressDialog
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SelectListSheet : ExpandableBottomSheetDialog() {

    /**
     * Only showCreateListDialog sets this, and onDismiss reads it.
     */
    private var listCreated: Boolean = false
    private var unbinder: Unbinder? = null
    private var listsView: RecyclerView? = null
    private var createListText: TextView? = null
    private var progressDialog: SyvovanProgressDialog? = null
    private var emptyLayout: LinearLayout? = null
    private var itemId: String? = null
    private var listItemType: String? = null

    /**
     * Relative URL of the next page from the last response. When it is null or empty, loadMore
     * requests nothing, and while it is null the scroll listener's isLoading reports true.
     */
    private var cursor: String? = null
    /**
     * showLoading sets this when a request starts, and only onNext clears it. A pending request
     * therefore blocks further paging, and after a failed request the flag stays set.
     */
    private var reachedEnd: Boolean = false
    private var listAdapter: SyvovanListSelectAdapter? = null

    private fun loadLists() {

        val prefs = AppPreferences.getInstance()

        // Despite the name, sortBy is the request path, e.g. "/lists/user/42/movie" for user id 42
        // and list item type movie.
        val sortBy = "/lists/user/${prefs.userId}/$listItemType"

        // The JSON query carries itemId only when one was passed in; with no id, Gson serializes
        // the empty map as {}.
        val hashMap = HashMap<String, String>().apply {
            itemId?.let { put("itemId", it) }
        }

        val gson = Gson()

        val query = gson.toJson(hashMap)

        // The request runs on the IO scheduler and callbacks arrive on the main thread, because
        // onNext and the loading hooks change views.
        ApiClient.getInstance()
            .fetchMovieList(sortBy, null, null, query)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                showLoading()
            }
            .doOnTerminate {
                hideLoading()
            }
            .subscribe(object : ErrorHandlingSubscriber<SyvovanListResponse>() {

                override fun onNext(response: SyvovanListResponse?) {
                    // A response arrived, so paging may continue; cursor takes the new next-page
                    // URL, which is null when the server gives none.
                    reachedEnd = false
                    cursor = response?.list?.nextPageRelUrl
                    // If content is null, nothing runs here and the views keep their current
                    // visibility.
                    response?.list?.content?.run {
                        if (size > 0) {
                            listsView?.visibility = View.VISIBLE
                            emptyLayout?.visibility = View.GONE
                            // Each call builds a new adapter from a copy of the page. With no
                            // itemId, the adapter becomes null and the list is left without one.
                            // The cast throws ClassCastException unless the host activity is a
                            // StatsBottomSheetActivity.
                            listAdapter = itemId?.let {
                                SyvovanListSelectAdapter(
                                    it, this.toMutableList(), activity as StatsBottomSheetActivity
                                )
                            }
                            listsView?.adapter = listAdapter
                        } else {
                            listsView?.visibility = View.GONE
                            emptyLayout?.visibility = View.VISIBLE
                        }
                    }
                }

                override fun onCompleted() {

                }

                override fun getContext(): Context? {
                    return this@SelectListSheet.context
                }
            })
    }

    private fun loadMore() {

        // With no cursor there is no further page, so no request is made and the loading hooks
        // never run.
        if (TextUtils.isEmpty(cursor)) return

        ApiClient.getInstance()
            .fetchNotificationList(cursor)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                showLoading()
            }
            .doOnTerminate {
                hideLoading()
            }
            .subscribe(object : ErrorHandlingSubscriber<SyvovanListResponse>() {

                override fun onNext(response: SyvovanListResponse?) {
                    reachedEnd = false
                    cursor = response?.list?.nextPageRelUrl
                    response?.list?.content?.run {
                        if (size > 0) {
                            // The page goes to the existing adapter. An empty page is ignored, and
                            // if no adapter exists the page is dropped.
                            listAdapter?.setItems(this)
                        }
                    }
                }

                override fun onCompleted() {

                }

                override fun getContext(): Context? {
                    return this@SelectListSheet.context
                }
            })
    }

    private fun showCreateListDialog() {
        activity?.let {
            val dialog = CreateSyvovanListDialog()
            // Forwards the sheet's own argument bundle, with the list item type stored again, so
            // the dialog also receives the item id; when the sheet has no arguments, the dialog
            // gets none.
            arguments?.putString("SYVOVAN_LIST_ITEM_TYPE", listItemType)
            dialog.arguments = arguments
            // Set before dismiss so that onDismiss skips posting the EmptyHolder event.
            listCreated = true
            dialog.show(it.supportFragmentManager, "Create New List Dialog")
            dismiss()
        }
    }

    /**
     * Runs from doOnTerminate, so it follows both success and error; it never changes reachedEnd.
     */
    fun hideLoading() {

        // A visible full-screen progress view takes precedence over the list's loading row
        progressDialog?.run {
            if (isShowing) {
                progressDialog?.hide()
                return
            }
        }

        listAdapter?.removeLoadingItem()
    }

    fun showLoading() {

        // Blocks the scroll listener from asking for another page until onNext clears this flag.
        reachedEnd = true

        // When listAdapter is null, as before the first page has loaded, the progress view is
        // shown instead of a loading row.
        listAdapter?.run {
            addLoadingItem()
        } ?: progressDialog?.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.bottom_sheet_select_syvovan_list, null)

        // The binding is released in onDestroy.
        unbinder = ButterKnife.bind(this, view)

        listsView = view.findViewById(R.id.rv_list)
        emptyLayout = view.findViewById(R.id.rl_no_lists)
        progressDialog = view.findViewById(R.id.progressLayout)

        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)

        // The custom divider drawable is applied only when a context exists and the drawable
        // resolves; otherwise the decoration keeps its default.
        context?.run {

            val drawable = ContextCompat.getDrawable(
                this,
                R.drawable.divider
            )

            drawable?.run {
                divider.setDrawable(this)
            }
        }

        listsView?.addItemDecoration(divider)

        val linearLayoutManager = LinearLayoutManager(context)
        listsView?.layoutManager = linearLayoutManager
        listsView?.addOnScrollListener(object : EndlessScrollListener(linearLayoutManager) {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun isLoading(): Boolean {
                // isLoading reports true whenever there is no cursor, so the listener asks for
                // nothing before the first response or after the last page.
                return cursor == null
            }

            override fun isLastPage(): Boolean {
                return reachedEnd
            }

            override fun loadMore() {
                this@SelectListSheet.loadMore()
            }
        })

        createListText = view.findViewById(R.id.tv_create_new_list)
        createListText?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                showCreateListDialog()
            }
        })

        // These are read before loadLists because the request path, the query and the adapter all
        // depend on them.
        itemId = arguments?.getString("SYVOVAN_ITEM_ID")
        listItemType = arguments?.getString("SYVOVAN_LIST_ITEM_TYPE")

        loadLists()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinding once and clearing the field stops a second onDestroy from unbinding again.
        unbinder?.run {
            unbind()
            unbinder = null
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Only notify when the sheet was closed without moving on to the create dialog, whose
        // dismiss() already removed the sheet; the base handling removes it and posts EmptyHolder.
        if (!listCreated) {
            super.onDismiss(dialog)
        }
    }

}
