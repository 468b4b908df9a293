/*
 * A bottom sheet that lets the user reorder feed tabs by dragging and saves the new order to the
 * server. onCreateView copies the "tabs" argument into an editable list for TabsAdapter, attaches
 * an ItemTouchHelper whose drags start through onStartDrag, and calls onRefresh to enable the save
 * button only when the adapter's items differ from the original list. Saving posts the tab ids,
 * shows progress through the hosting BaseActivity while the request runs, and on success posts the
 * adapter's items to the default EventBus and dismisses the sheet.
 */
package com.syvovan.android.views

import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.syvovan.android.BaseActivity
import com.syvovan.android.R
import com.syvovan.android.adapters.TabsAdapter
import com.syvovan.android.api.data.feed.Shortcut
import com.syvovan.android.callbacks.RefreshListener
import com.syvovan.android.callbacks.ViewHolderCallback
import com.syvovan.android.network.ApiClient
import com.syvovan.android.util.ErrorHandlingSubscriber
import com.syvovan.android.util.ItemTouchCallback

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class TabConfigSheet : ExpandableBottomSheetDialog(), ViewHolderCallback, RefreshListener {

    private lateinit var recyclerView: RecyclerView
    private var adapter: TabsAdapter? = null
    private var saveButton: TextView? = null
    private var tabs: MutableList<Shortcut>? = null
    /**
     * Kept as a separate list from tabs so it keeps the order the sheet opened with; hasChanges
     * compares against it.
     */
    private var originalTabs: List<Shortcut>? = null
    private val tabNames = listOf("Artists", "Movies", "Reviews", "Events", "Music & Entertainment", "Sports", "Others")

    private lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * Progress is shown only when the host is a BaseActivity; with any other host, showing and
     * hiding do nothing.
     */
    private fun hideProgress() {
        if (activity is BaseActivity) {
            val baseActivity = activity as BaseActivity?
            baseActivity?.dismissRatingDialog()
        }
    }

    private fun showProgress() {
        if (activity is BaseActivity) {
            val baseActivity = activity as BaseActivity?
            baseActivity?.showRatingDialog()
        }
    }


    /**
     * Sends the ids in list order under "feedsTabOrder"; a null list sends an empty array.
     */
    private fun saveTabOrder(tabs: List<Shortcut>?) {

        val obj = JsonObject()
        val jsonArray = JsonArray()
        if (tabs != null)
            for (tab in tabs) {
                jsonArray.add(tab.id)
            }
        obj.add("feedsTabOrder", jsonArray)

        addDisposable(
            ApiClient.getInstance().postAppSettings(obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(Action0 {
                    // Runs on subscribe, so progress appears as the request starts.
                    showProgress()
                })
                .doOnTerminate(Action0 {
                    // doOnTerminate runs on both completion and error, so progress hides either
                    // way.
                    hideProgress()
                })
                .doOnUnsubscribe(Action0 {
                    // Covers a subscription cancelled before it terminates, which doOnTerminate
                    // does not.
                    hideProgress()
                    resumePending = true
                })
                .subscribe(object : ErrorHandlingSubscriber<JsonObject>() {

                    // The double-bang throws if the sheet is no longer attached, because a
                    // fragment's context is null then.
                    override fun getContext(): Context = this@TabConfigSheet.context!!


                    override fun onRetry() {
                        // Retry resends the same list this call was given, not the adapter's
                        // current items.
                        saveTabOrder(tabs)
                    }

                    // Listeners on the default bus get the reordered list, and the sheet closes
                    // only after the server answers.
                    override fun onNext(response: JsonObject) {
                        val eventBus = EventBus.getDefault()
                        eventBus.post(adapter?.getItems())
                        dismiss()
                    }

                    override fun onCompleted() {

                    }

                    override fun onDialogDismissed() {
                        super.onDialogDismissed()
                        hideProgress()
                    }
                })
        )
    }


    override fun setExpandOnShow() {
        val dialog = getDialog()
        // The double-bang requires the dialog to exist already; the listener then forces the sheet
        // fully open on show.
        dialog!!.setOnShowListener(BottomSheetShowListener)
    }

    /**
     * Compares by Gson JSON rather than object identity, so only content and order matter; for
     * example original [A, B] against items [B, A] gives different strings and returns true. The
     * comparison ignores case.
     */
    fun hasChanges(): Boolean {
        val gson = Gson()
        val json1 = gson.toJson(originalTabs)
        val json2 = gson.toJson(adapter?.getItems())

        return !json1.equals(json2, ignoreCase = true)
    }

    override fun onRefresh() {

        // Without a context the button state is left as it is.
        context?.let {
            //this should be done only when the changes exist
            if (hasChanges()) {
                saveButton?.isEnabled = true
                saveButton?.background = ContextCompat.getDrawable(it, R.drawable.update_button_background)
            } else {
                saveButton?.isEnabled = false
                saveButton?.background = ContextCompat.getDrawable(it, R.drawable.update_button_grey_background)
            }
        }
    }


    /**
     * Holds no state, so one shared instance can serve every dialog.
     */
    private object BottomSheetShowListener : DialogInterface.OnShowListener {

        override fun onShow(dialog: DialogInterface) {

            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)!!
            val behaviour = BottomSheetBehavior.from(bottomSheet)
            // A peek height equal to the screen height means the sheet opens at full height
            // instead of a partial peek.
            behaviour.setPeekHeight(Resources.getSystem().displayMetrics.heightPixels)
            behaviour.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.bottom_sheet_tab_config, container, false)
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)!!



        saveButton = view.findViewById(R.id.btn_save)
        saveButton?.setOnClickListener { saveTabOrder(adapter?.getItems()) }

        view.findViewById<View>(R.id.close)!!.setOnClickListener { dismiss() }

        // The adapter works on a copy, so reordering does not change originalTabs.
        originalTabs = arguments?.getParcelableArrayList("tabs")
        tabs = mutableListOf()
        originalTabs?.forEach { tab ->
            tabs?.let {
                it.add(tab)
            }
        }

        val sglm = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.layoutManager = sglm
        // The adapter stays null without a context; every later adapter use is null-safe.
        adapter = context?.let { TabsAdapter(it, tabs, this) }
        recyclerView.adapter = adapter
        adapter?.setTabSelectionListener(this)

        val callback = ItemTouchCallback(adapter)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recyclerView)


        // Sets the starting button state; with no edits yet, the button begins disabled.
        onRefresh()
        return view
    }

    override fun onStartDrag(holder: RecyclerView.ViewHolder?) {
        // Dragging starts only when a view holder asks for it.
        holder?.let {
            itemTouchHelper.startDrag(it)
        }
    }
}
