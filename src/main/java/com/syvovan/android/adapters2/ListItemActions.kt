/*
 * Adds one item to, or removes one item from, a list on the server, then calls an overridable hook
 * with the adapter position the caller supplied. Both calls build an UpdateSyvovanListRequest
 * whose added or removed map holds a single "itemId" entry. Each call runs on the io scheduler and
 * is delivered on the main thread, with the activity's showRatingDialog and dismissRatingDialog
 * wrapped around it. Removal is reached only through confirmDelete, which calls the private
 * deleteItem when the user picks Yes. Failures go to ErrorHandlingSubscriber, and the hooks run
 * only from onNext.
 */
package com.syvovan.android.adapters2

import android.content.Context
import android.content.DialogInterface
import com.syvovan.android.BaseActivity
import com.syvovan.android.adapters.PaginatedAdapter
import com.syvovan.android.api.data.playlist.UpdateSyvovanListRequest
import com.syvovan.android.api.data.list2.UpdateSyvovanListResponse
import com.syvovan.android.network.ApiClient
import com.syvovan.android.util.AppUtils
import com.syvovan.android.util.ErrorHandlingSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.schedulers.Schedulers

/**
 * Base for adapters that add or remove entries in a syvovan list through the server. Subclasses
 * react through onItemAdded and onItemRemoved.
 */
abstract class ListItemActions<T> : PaginatedAdapter<T>() {
    /**
     * Nothing is sent until subscribe at the end of the chain. doOnTerminate sits below observeOn,
     * so dismissRatingDialog runs on the main thread after both success and error.
     */
    fun addItem(itemId: String, syvovanListId: String, position: Int, activity: BaseActivity) {
        val request = UpdateSyvovanListRequest()
        // The map carries exactly one key, so each request touches one item.
        val added = HashMap<String, String>()
        added["itemId"] = itemId
        request.added = added
        ApiClient.getInstance().updateListById(syvovanListId, request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(ProgressStartAction(activity))
            .doOnTerminate(ProgressStopAction(activity))
            .subscribe(object : ErrorHandlingSubscriber<UpdateSyvovanListResponse?>() {
                // Gives ErrorHandlingSubscriber the activity as its context.
                override fun getContext(): Context {
                    return activity
                }

                override fun onCompleted() {}
                // The position was captured when addItem was called and is not looked up again.
                // onItemAdded is never reached when the request fails.
                override fun onNext(response: UpdateSyvovanListResponse?) {
                    onItemAdded(position)
                }
            })
    }

    /**
     * The activity may be null here. The Safe progress actions then skip showing and hiding the
     * dialog, while the request still runs.
     */
    private fun deleteItem(
        itemId: String,
        syvovanListId: String,
        activity: BaseActivity?,
        position: Int
    ) {
        val request = UpdateSyvovanListRequest()
        val removed = HashMap<String, String>()
        removed["itemId"] = itemId
        request.removed = removed
        ApiClient.getInstance().updateListById(syvovanListId, request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(
                SafeProgressStartAction(
                    activity
                )
            )
            .doOnTerminate(
                SafeProgressStopAction(
                    activity
                )
            )
            .subscribe(object : ErrorHandlingSubscriber<UpdateSyvovanListResponse?>() {
                override fun getContext(): Context? {
                    return activity
                }

                override fun onCompleted() {}
                // Like addItem, this reports the position captured at call time, and it does so
                // only when a response arrives.
                override fun onNext(response: UpdateSyvovanListResponse?) {
                    onItemRemoved(position)
                }
            })
    }

    /**
     * Nothing is sent to the server until the user taps Yes. The No button has no listener, so it
     * only closes the dialog.
     */
    fun confirmDelete(
        itemId: String, syvovanListId: String, position: Int,
        activity: BaseActivity
    ) {
        AppUtils.showConfirmDialog(
            activity,
            null,
            "Delete from List?",
            "Yes",
            null,
            "No",
            DialogInterface.OnClickListener { dialogInterface, i ->
                deleteItem(
                    itemId,
                    syvovanListId,
                    activity,
                    position
                )
            },
            null,
            null,
            false
        )
    }

    /**
     * Both hooks are empty by default, so a subclass that does not override them gets no row
     * update after a successful call.
     */
    protected open fun onItemAdded(position: Int) {}
    protected open fun onItemRemoved(position: Int) {}

    /**
     * Adapts the activity's showRatingDialog call to the Action0 type that doOnSubscribe expects.
     */
    internal class ProgressStartAction(private val activity: BaseActivity) : Action0 {
        override fun call() {
            activity.showRatingDialog()
        }
    }

    internal class ProgressStopAction(private val activity: BaseActivity) : Action0 {
        override fun call() {
            activity.dismissRatingDialog()
        }
    }

    /**
     * Uses a safe call, so a null activity turns this action into a no-op instead of throwing.
     */
    private class SafeProgressStartAction(private val activity: BaseActivity?) : Action0 {
        override fun call() {
            activity?.showRatingDialog()
        }
    }

    private class SafeProgressStopAction(private val activity: BaseActivity?) : Action0{
        override fun call() {
            activity?.dismissRatingDialog()
        }

    }
}
