/*
 * Shows the user's lists in a RecyclerView, one row per SyvovanList, and handles row taps, the
 * overflow menu and deletion on the server. The adapter keeps the caller's mutable list as lists
 * and appends pages to it through setItems. Rows bind from that list, and clicks read it back by
 * adapterPosition. The overflow menu opens the edit dialog, asks before deleting, or starts the
 * share sheet. deleteList changes the local data only after the server answers with a "success"
 * message. Taps on the share, like and view counts are passed on to the activity.
 */
package com.syvovan.android.adapters2

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.syvovan.android.R
import com.syvovan.android.activities.ShareIntentBottomSheetActivity
import com.syvovan.android.activities.StatsBottomSheetActivity
import com.syvovan.android.adapters.PaginatedAdapter
import com.syvovan.android.api.data.list2.DeleteSyvovanListResponse
import com.syvovan.android.api.data.list2.SyvovanList
import com.syvovan.android.channels.ListTypeHolder
import com.syvovan.android.list.activities.SyvovanListDetailsActivity
import com.syvovan.android.list.fragments.BaseListFragment
import com.syvovan.android.network.ApiClient
import com.syvovan.android.listdialog.CreateSyvovanListDialog
import com.syvovan.android.util.AppUtils
import com.syvovan.android.util.ErrorHandlingSubscriber
import com.syvovan.android.prefs.AppPreferences
import com.syvovan.android.views.ProgressViewHolder
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Adapter for the user's lists. It shows one row per SyvovanList, plus a load-more progress footer
 * when a non-1 view type is requested.
 */
class SyvovanListAdapter(
    syvovanList: MutableList<SyvovanList>,
    val activity: StatsBottomSheetActivity,
    val syvovanListFragment: BaseListFragment
) : PaginatedAdapter<SyvovanList>() {
    /**
     * The constructor's list is stored by reference, not copied, so the caller and the adapter see
     * the same entries.
     */
    val lists: MutableList<SyvovanList> = syvovanList

    override fun getItems(): List<SyvovanList> {
        return lists
    }

    /**
     * Appends rather than replaces, so passing the same page twice shows its rows twice.
     * notifyDataSetChanged then redraws every row.
     */
    override fun setItems(syvovanList1: List<SyvovanList>) {
        lists.addAll(syvovanList1)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    /**
     * Picks the work by holder type: list rows bind their entry, and the footer only starts its
     * progress display.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if(holder is ListViewHolder)
            holder.bind(lists[position])
        else if(holder is ProgressViewHolder){
            holder.showProgress()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // view type 1 is a regular list row, anything else is the load-more footer
        if(viewType == 1){
            // layoutId always resolves to item_syvovan_list.
            val view: View = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            holder = ListViewHolder(view)
        }else{
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.load_more_progress_dialog_layout, parent, false)
            holder = ProgressViewHolder(view)
        }
        return holder
    }

    val layoutId: Int
        get() {
            return R.layout.item_syvovan_list
        }


    /**
     * The position is captured now and used again in onNext to remove the row. For example,
     * position 2 removes the third entry once the server confirms.
     */
    private fun deleteList(position: Int) {
        val list: SyvovanList = lists[position]
        Log.d(
            "TEST",
            "Operation Failed : List Id - " + list.toString() + " & List Id - " + list.listId
        )

        // The activity's dialog is shown when the call is subscribed and dismissed when it ends,
        // whether it succeeds or fails.
        ApiClient
            .getInstance()
            .deleteList(list.listId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(activity::showRatingDialog)
            .doOnTerminate(activity::dismissRatingDialog)
            .subscribe(object : ErrorHandlingSubscriber<DeleteSyvovanListResponse?>(){
                override fun getContext(): Context {
                    return activity
                }

                override fun onCompleted() {

                }

                override fun onNext(response: DeleteSyvovanListResponse?) {
                    val message: String? = response?.msg
                    // Both checks must pass: the message must be non-empty, and contains is
                    // case-sensitive. "List deleted successfully" removes the row, while "Success"
                    // or a null response leaves the list unchanged.
                    if (!TextUtils.isEmpty(message) && message?.contains("success")==true) {
                        lists.removeAt(position)
                        notifyItemRemoved(position)
                        // The snackbar is anchored to the first child of the activity's content
                        // view, which this cast requires to be a ViewGroup.
                        val rootLayout =
                            (activity.findViewById<View?>(android.R.id.content) as ViewGroup).getChildAt(
                                0
                            ) as ViewGroup
                        AppUtils.showSnackbar(
                            activity,
                            rootLayout,
                            "Successfully removed the list.",
                            Snackbar.LENGTH_SHORT,
                            null,
                            null
                        )
                        // When the last list is removed, the fragment switches to its no-results
                        // state.
                        if (lists.size == 0) {
                            syvovanListFragment.showNoResults()
                        }
                    }
                }
            })

    }

    /**
     * Declared inner so it can reach lists, activity and deleteList. The holder itself is the
     * click listener for the row, the overflow icon and the three count views.
     */
    inner class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private val nameText: TextView
        private val sharesText: TextView
        private val viewsText: TextView
        private val itemsText: TextView
        private val likesText: TextView
        private val privacyIcon: ImageView
        val overflowIcon: ImageView
        /**
         * Counts use plural resources, except the items text, which joins count and display label.
         * For example, count 5 with display "items" gives "5 items".
         */
        fun bind(list: SyvovanList) {
            nameText.text = list.name
            AppUtils.setQuantityText(viewsText, R.plurals.view_count, list.views.count)
            AppUtils.setQuantityText(sharesText, R.plurals.share_count, list.share.count)
            itemsText.text = list.items.count.toString() + " " + list.items.display
            AppUtils.setQuantityText(likesText, R.plurals.like_count, list.likes.count)
            privacyIcon.setImageResource(AppUtils.getPrivacyIconWithBackground(list.privacy))
        }

        /**
         * Clicks are told apart by view identity, and each branch reads the entry at
         * adapterPosition at the moment of the click.
         */
        override fun onClick(view: View?) {
            if (view === itemView) {
                // The details screen gets the id, name and type under fixed SYVOVAN_LIST_* keys.
                val intent = Intent(view!!.context, SyvovanListDetailsActivity::class.java)
                val bundle = Bundle()
                bundle.putString(
                    "SYVOVAN_LIST_ID",
                    lists[adapterPosition].listId
                )
                bundle.putString(
                    "SYVOVAN_LIST_NAME",
                    lists[adapterPosition].name
                )
                bundle.putString(
                    "SYVOVAN_LIST_TYPE",
                    lists[adapterPosition].type
                )

                intent.putExtras(bundle)
                view.context.startActivity(intent)
            } else if (view === overflowIcon) {
                // The popup is right-aligned to the icon and styled with OverFlowPopupMenu.
                val popupMenu =
                    PopupMenu(overflowIcon.context, overflowIcon, Gravity.RIGHT, 0, R.style.OverFlowPopupMenu)
                popupMenu.menuInflater.inflate(R.menu.menu_syvovan_list_item, popupMenu.menu)
                val theList = lists[adapterPosition]
                // only public lists can be shared, default lists cannot be deleted
                if(theList.privacy.equals("public",ignoreCase = true)){
                    popupMenu.menu.findItem(R.id.action_share).isVisible = true
                } else {
                    popupMenu.menu.findItem(R.id.action_share).isVisible = false
                }
                if (theList.defaultList) {
                    popupMenu.menu.findItem(R.id.action_delete).isVisible = false
                } else {
                    popupMenu.menu.findItem(R.id.action_delete).isVisible = true
                }
                popupMenu.setOnMenuItemClickListener(OverflowMenuClickListener(theList))
                popupMenu.show()
                // Resets the overflow icon image whenever the popup closes.
                popupMenu.setOnDismissListener(PopupMenu.OnDismissListener { overflowIcon.setImageResource(R.drawable.ic_overflow) })
            } else if (view === sharesText) {
                // The safe calls skip the activity call when that field is null.
                lists[adapterPosition].share?.let { activity.showShares(it) }
            } else if (view === likesText) {
                lists[adapterPosition].likes?.let { activity.showLikes(it) }
            } else if (view === viewsText) {
                lists[adapterPosition].views?.let { activity.showViews(it) }
            }
        }

        /**
         * Holds the entry captured when the menu opened. Delete, however, uses adapterPosition as
         * it is when Yes is tapped.
         */
        private inner class OverflowMenuClickListener(val list: SyvovanList) : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                // Edit hands CreateSyvovanListDialog the whole SyvovanList as a parcelable under
                // "SYVOVAN_LIST".
                if (item.itemId == R.id.action_edit) {
                    //dialog
                    val editListDialog= CreateSyvovanListDialog()
                    val bundle=Bundle()
                    bundle.putParcelable("SYVOVAN_LIST", list) // "PASS THE WHOLE LIST"
                    editListDialog.arguments=bundle
                    editListDialog.show(activity.supportFragmentManager,"Create New List Dialog")
                } else if (item.itemId == R.id.action_delete) {
                    AppUtils.showConfirmDialog(
                        activity,
                        null,
                        "Delete the list?",
                        "Yes",
                        null,
                        "No",
                        DialogInterface.OnClickListener { dialogInterface, i -> deleteList(adapterPosition)},
                        null,
                        null,
                        false
                    )

                } else if (item.itemId == R.id.action_share) {
                    // The list type travels to the share sheet inside a ListTypeHolder, together
                    // with the share URL, image, ids and name.
                    val theType = ListTypeHolder()
                    theType.setListType(list.type)
                    activity.startActivity(
                        ShareIntentBottomSheetActivity.createIntent(
                            activity,
                            "list_share",
                            list.shareUrl,
                            AppPreferences.getInstance().userId,
                            list.listId,
                            list.name, null,list.shareImageUrl,theType
                        )
                    )
                }
                // Returns true for every menu item, so each click counts as handled.
                return true
            }
        }

        /**
         * Each !! throws if the inflated layout lacks that id. The ripple background is applied
         * only on Lollipop and later.
         */
        init {
            nameText = itemView.findViewById(R.id.tv_list_name)!!
            sharesText = itemView.findViewById(R.id.tv_list_shares_count)!!
            viewsText = itemView.findViewById(R.id.tv_list_views_count)!!
            itemsText = itemView.findViewById(R.id.tv_list_items_count)!!
            likesText = itemView.findViewById(R.id.tv_list_likes_count)!!
            privacyIcon = itemView.findViewById(R.id.iv_list_privacy_icn)!!
            overflowIcon = itemView.findViewById(R.id.iv_overflow)!!
            itemView.setOnClickListener(this)
            overflowIcon.setOnClickListener(this)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                overflowIcon.background = overflowIcon.context.getDrawable(R.drawable.ripple_effect)
            }
            sharesText.setOnClickListener(this)
            likesText.setOnClickListener(this)
            viewsText.setOnClickListener(this)
        }
    }

}
