/*
 * Lists the user's lists inside a StatsBottomSheetActivity so that one item, mitemId, can be added
 * to or removed from each of them. Each row shows the list's privacy, name, share, item and like
 * counts, plus an icon: a delete sign when the item is already in that list and an add sign
 * otherwise. Tapping that icon calls the inherited confirmDelete or addItem. onItemAdded and
 * onItemRemoved update the list's flag and item count in place, post a ListEvent on the default
 * EventBus saying whether the item remains in any list, and rebind the row. Taps on the counts go
 * to the activity, and row taps open SyvovanListDetailsActivity.
 */
package com.syvovan.android.adapters2

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvovan.android.R
import com.syvovan.android.activities.StatsBottomSheetActivity
import com.syvovan.android.api.data.list2.SyvovanList
import com.syvovan.android.list.activities.SyvovanListDetailsActivity
import com.syvovan.android.event.ListEvent
import com.syvovan.android.util.AppUtils
import com.syvovan.android.views.ProgressViewHolder
import org.greenrobot.eventbus.EventBus

/**
 * syvovanList is the adapter's backing data and is changed in place by setItems and by the add and
 * remove callbacks; mitemId is the item whose membership those callbacks report.
 */
open class SyvovanListSelectAdapter(
        val mitemId: String,
        val syvovanList: MutableList<SyvovanList>,
        val activity: StatsBottomSheetActivity
) : ListItemActions<SyvovanList>() {

    /**
     * Layout inflated for list rows in onCreateViewHolder.
     */
    fun getItemLayout(): Int {
        return R.layout.item_select_syvovan_list
    }

    override fun getItems(): List<SyvovanList> {
        return syvovanList
    }

    override fun setItems(syvovanList1: List<SyvovanList>) {
        syvovanList.addAll(syvovanList1)
        notifyDataSetChanged()
    }

    override fun onItemAdded(position: Int) {
        syvovanList[position].itemExists = true
        // The row's item count is updated locally without reloading the list: a list showing 3
        // items shows 4 after the add.
        syvovanList[position].items.count += 1

        // listExists becomes true if any list, after this change, holds the item, not just the
        // list at position.
        var listExists: Boolean = false
        syvovanList.forEach {
            if (it.itemExists) {
                listExists = true
            }
        }

        val listEvent = ListEvent(
                "SYVOVAN_LIST_ITEM_ADD_EVENT",
                mitemId,
                listExists,
                syvovanList[position].listId
        )
        // Posted before the row refresh; subscribers receive the event type, the item id, whether
        // the item is in any list, and which list changed.
        EventBus.getDefault().post(listEvent)
        notifyItemChanged(position)
    }

    override fun onItemRemoved(position: Int) {
        syvovanList[position].itemExists = false
        // Mirrors onItemAdded: a count of 4 drops to 3.
        syvovanList[position].items.count -= 1


        // With lists A and B where only A held the item, removing it from A leaves listExists
        // false, telling subscribers the item is now in no list.
        var listExists: Boolean = false
        syvovanList.forEach {
            if (it.itemExists) {
                listExists = true
            }
        }

        val listEvent = ListEvent(
                "SYVOVAN_LIST_ITEM_REMOVE_EVENT",
                mitemId,
                listExists,
                syvovanList[position].listId
        )
        EventBus.getDefault().post(listEvent)
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return syvovanList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is SyvovanListViewHolder) {
            holder.Bind(syvovanList[position])
        } else if (holder is ProgressViewHolder) {
            holder.showProgress()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // view type 1 is a regular item, anything else is the load-more row
        if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(getItemLayout(), parent, false)
            viewHolder = SyvovanListViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.load_more_progress_dialog_layout, parent, false)
            viewHolder = ProgressViewHolder(view)
        }

        return viewHolder
    }

    /**
     * Clicks on the row, the share count, the like count and the status icon all reach this
     * holder's onClick, which branches on the clicked view.
     */
    inner class SyvovanListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val listNameTextView: TextView = itemView.findViewById(R.id.tv_list_name)!!
        private val sharesCountTextView: TextView = itemView.findViewById(R.id.tv_list_shares_count)!!
        private val itemsCountTextView: TextView = itemView.findViewById(R.id.tv_list_items_count)!!
        private val likesCountTextView: TextView = itemView.findViewById(R.id.tv_list_likes_count)!!
        private val addListStatusView: ImageView = itemView.findViewById(R.id.iv_add_status)!!
        private val listImageView: ImageView = itemView.findViewById(R.id.iv_list_privacy_icn)!!

        init {
            itemView.setOnClickListener(this)
            sharesCountTextView.setOnClickListener(this)
            likesCountTextView.setOnClickListener(this)
            addListStatusView.setOnClickListener(this)
        }

        fun Bind(list: SyvovanList) {
            // The privacy icon is shown only when a privacy value is set; hiding it otherwise
            // clears any icon left from a recycled row.
            if (!TextUtils.isEmpty(list.privacy)) {
                listImageView.visibility = View.VISIBLE
                listImageView.setImageResource(AppUtils.getPrivacyIconWithBackground(list.privacy))
            } else {
                listImageView.visibility = View.GONE
            }

            listNameTextView.text = list.name
            AppUtils.setQuantityText(sharesCountTextView, R.plurals.share_count, list.share.count)
            // The item count is shown as the raw number followed by the list's own display label,
            // while shares and likes go through plural resources.
            itemsCountTextView.text = "${list.items.count} ${list.items.display}"
            AppUtils.setQuantityText(likesCountTextView, R.plurals.like_count, list.likes.count)

            // Share counts appear only for public lists; the comparison ignores case, so "Public"
            // also matches.
            if (list.privacy.equals("public", true)) {
                sharesCountTextView.visibility = View.VISIBLE
            } else {
                sharesCountTextView.visibility = View.GONE
            }

            // The delete icon marks lists that already hold the item, and onClick uses the same
            // flag to choose between removal and addition.
            if (list.itemExists) {
                addListStatusView.setImageResource(R.drawable.delete)
            } else {
                addListStatusView.setImageResource(R.drawable.syvovan_list_add_icon)
            }
        }

        override fun onClick(view: View?) {
            if (view != null) {
                if (view == itemView) {
                    // The details screen receives the list's id, name and type as string extras
                    // under the keys below.
                    val intent = Intent(view.context, SyvovanListDetailsActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("SYVOVAN_LIST_ID", syvovanList[getAdapterPosition()].listId)
                    bundle.putString("SYVOVAN_LIST_NAME", syvovanList[getAdapterPosition()].name)
                    bundle.putString("SYVOVAN_LIST_TYPE", syvovanList[getAdapterPosition()].type)
                    intent.putExtras(bundle);
                    view.context.startActivity(intent)
                } else if (view == sharesCountTextView) {
                    val share = syvovanList.get(getAdapterPosition())?.share
                    if (share != null) {
                        // Shares and likes are displayed by the host activity, which receives the
                        // row's share or likes object.
                        activity.showShares(share)
                    }
                } else if (view == likesCountTextView) {
                    val likes = syvovanList.get(getAdapterPosition())?.likes
                    if (likes != null) {
                        activity.showLikes(likes)
                    }
                } else if (view == addListStatusView) {
                    val list = syvovanList.get(adapterPosition)
                    if (list != null) {
                        // An item already in the list goes through confirmDelete, and otherwise
                        // through addItem; both receive mitemId, the list id, the row position and
                        // the activity.
                        if (list.itemExists) {
                            confirmDelete(mitemId, syvovanList[getAdapterPosition()].listId, getAdapterPosition(), activity)
                        } else {
                            addItem(mitemId, syvovanList[getAdapterPosition()].listId, getAdapterPosition(), activity)
                        }
                    }
                }
            }
        }
    }

}
