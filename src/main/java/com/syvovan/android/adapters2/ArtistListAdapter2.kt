/*
 * Feeds a RecyclerView with SyvovanList rows for a stats bottom sheet, on top of PaginatedAdapter,
 * which reads and appends pages through getItems and setItems. onCreateViewHolder builds a
 * list-row holder for view type 1 and a progress footer for any other type, and onBindViewHolder
 * fills rows from syvovanLists by position. Each row holder listens for clicks on the whole row
 * and on four child views. onClick dispatches on the tapped view: it opens the details screen,
 * asks the activity to show shares, likes or views, or toggles the like. The adapter's list is
 * shared state: bind reads it, and the like toggle changes the model entry in place before the row
 * is rebound.
 */
package com.syvovan.android.adapters2

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvovan.android.R
import com.syvovan.android.activities.StatsBottomSheetActivity
import com.syvovan.android.adapters.PaginatedAdapter
import com.syvovan.android.api.data.list2.SyvovanList
import com.syvovan.android.list.activities.SyvovanListDetailsActivity
import com.syvovan.android.logging.RemoteLogger
import com.syvovan.android.util.ApiRequests
import com.syvovan.android.util.AppUtils
import com.syvovan.android.views.ProgressViewHolder
import com.syvovan.android.views.imageloader.SyvovanImageView

class
/**
 * syvovanLists is kept as given and serves as the live backing list; activity receives the
 * showShares, showLikes and showViews callbacks and is the context handed to RemoteLogger.
 */
ArtistListAdapter2(
    var syvovanLists: MutableList<SyvovanList>,
    var activity: StatsBottomSheetActivity
) :
    PaginatedAdapter<SyvovanList>() {
    override fun getItems(): MutableList<SyvovanList> {
        return syvovanLists
    }

    // Appends to the current list instead of replacing it, so a page passed in twice shows up
    // twice; notifyDataSetChanged then rebinds every visible row.
    override fun setItems(lists: MutableList<SyvovanList>) {
        syvovanLists.addAll(lists)
        notifyDataSetChanged()
    }

    fun getItemLayout(): Int {
        return R.layout.item_syvovan_list_artist
    }


    // Counts only the list entries held in syvovanLists; no slot is added for a progress footer
    // here.
    override fun getItemCount(): Int {
        return syvovanLists.size
    }

    // A holder of any other type is left untouched.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SyvovanListViewHolder) {
            holder.bind(syvovanLists[position])
        } else if (holder is ProgressViewHolder) {
            holder.showProgress()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // view type 1 is a list row; any other type is the load-more footer
        if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(getItemLayout(), parent, false)
            return SyvovanListViewHolder(view)
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.load_more_progress_dialog_layout, parent, false)
        return ProgressViewHolder(view)
    }

    // Declared inner so it can read the adapter's syvovanLists and activity and call
    // notifyItemChanged.
    inner class SyvovanListViewHolder constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val nameView: TextView
        private val viewsCountView: TextView
        private val sharesCountView: TextView
        private val itemsCountView: TextView
        private val likeIcon: ImageView
        private val likesCountView: TextView
        private val likeButton: LinearLayout
        private val privacyIcon: ImageView
        private val ownerView: TextView
        private val ownerImage: SyvovanImageView
        fun bind(list: SyvovanList) {
            // With an owner, the name and the picture are each shown only when non-empty, so an
            // owner with displayName "A" and an empty profilePic shows the name and hides the
            // image; with no owner, both are hidden.
            list.owner?.let {
                it.let {
                    val name = it.displayName
                    val picURL = it.profilePic
                    if (!TextUtils.isEmpty(name)) {
                        ownerView.text = name
                        ownerView.visibility = View.VISIBLE
                    } else {
                        ownerView.visibility = View.GONE
                    }
                    if (!TextUtils.isEmpty(picURL)) {
                        ownerImage.visibility = View.VISIBLE
                        // The picture URL passes through AppUtils.withImageQuality with the
                        // thumbnail string resource before it is loaded.
                        val imageUrl = AppUtils.withImageQuality(
                            picURL, ownerImage.context.getString(R.string.thumbnail)
                        )
                        ownerImage.setImageUrl(imageUrl)
                    } else {
                        ownerImage.visibility = View.GONE
                    }
                }
            } ?: run {
                ownerImage.visibility = View.GONE
                ownerView.visibility = View.GONE
            }
            nameView.text = list.name
            AppUtils.setQuantityText(viewsCountView, R.plurals.view_count, list.views.count)
            AppUtils.setQuantityText(sharesCountView, R.plurals.share_count, list.share.count)
            // A count of 12 with display "items" gives "12 items".
            itemsCountView.text = list.items.count.toString() + " " + list.items.display
            if (!TextUtils.isEmpty(list.privacy)) {
                privacyIcon.visibility = View.VISIBLE
                // setImageResource needs a non-null Int, and the !! asserts that
                // getPrivacyIconWithBackground returned one for this non-empty privacy value.
                privacyIcon.setImageResource(list.privacy?.let {
                    AppUtils.getPrivacyIconWithBackground(
                        it
                    )
                }!!)
            } else {
                privacyIcon.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(list.privacy)) {
                privacyIcon.visibility = View.VISIBLE
            } else {
                privacyIcon.visibility = View.GONE
            }
            // When likes is null, the like icon and count are hidden.
            list.likes?.let {
                likeIcon.visibility = View.VISIBLE
                likesCountView.visibility = View.VISIBLE
                // A liked list shows the like drawable; any other list shows the unlike one.
                if (it.liked) likeIcon.setImageResource(R.drawable.like) else likeIcon.setImageResource(
                    R.drawable.unlike
                )
                AppUtils.setQuantityText(
                    likesCountView,
                    R.plurals.like_count,
                    it.count
                )
            } ?: run {
                likeIcon.visibility = View.GONE
                likesCountView.visibility = View.GONE
            }
        }

        /**
         * The model is looked up by adapterPosition at click time, and the tapped view is matched
         * by comparing it with the cached views.
         */
        override fun onClick(view: View?) {
            if (view != null) {
                if (view == itemView) {
                    val intent =
                        Intent(view.context, SyvovanListDetailsActivity::class.java)
                    val extras = Bundle()
                    // The details screen receives the list's id under the list ID key.
                    extras.putString(
                        "SYVOVAN_LIST_ID",
                        syvovanLists[adapterPosition].listId
                    )
                    // The name and type are passed under their own keys alongside the id.
                    extras.putString(
                        "SYVOVAN_LIST_NAME",
                        syvovanLists[adapterPosition].name
                    )
                    extras.putString(
                        "SYVOVAN_LIST_TYPE",
                        syvovanLists[adapterPosition].type
                    )
                    intent.putExtras(extras)
                    view.context.startActivity(intent)
                } else if (view == sharesCountView) {
                    // Shares, likes and views are forwarded to the activity only when the entry
                    // has them.
                    val shareInfo = syvovanLists?.get(adapterPosition)?.share
                    shareInfo?.let {
                        activity.showShares(
                            shareInfo
                        )
                    }

                } else if (view == likesCountView) {
                    val likeInfo = syvovanLists?.get(adapterPosition)?.likes
                    likeInfo?.let {
                        activity.showLikes(
                            likeInfo
                        )
                    }

                } else if (view == viewsCountView) {
                    val viewInfo = syvovanLists?.get(adapterPosition)?.views
                    viewInfo?.let {
                        activity.showViews(
                            viewInfo
                        )
                    }

                } else if (view == likeButton) {
                    // The toggle flips liked and moves the count by one, so liked with a count of
                    // 5 becomes unliked with 4. The icon is set at once, and the model object
                    // itself is changed, so later binds show the new state.
                    val likeInfo = syvovanLists?.get(adapterPosition)?.likes
                    likeInfo?.let {
                        if (likeInfo.liked) {

                            likeInfo.liked = false
                            likeIcon.setImageResource(R.drawable.unlike)
                            likeInfo.count--
                        } else {
                            likeInfo.liked = true
                            likeIcon.setImageResource(R.drawable.like)
                            likeInfo.count++
                        }
                        // Rebinding redraws the row from the changed model, which is how
                        // likesCountView picks up the new count; only the icon was set directly.
                        notifyItemChanged(adapterPosition)
                        // The request is built after the toggle, so it carries the new liked value
                        // together with the list's id under "/likes".
                        RemoteLogger(activity).logRequest(
                            ApiRequests.setLikeOrFollowState(
                                "/likes",
                                syvovanLists[adapterPosition].listId,
                                likeInfo.liked
                            )
                        )
                    }

                }
            }
        }


        /**
         * Each lookup uses !!, so a row layout missing any of these ids fails when the holder is
         * built. Only the row, the views count, the like button, the shares count and the likes
         * count get this holder as their listener; the name, items, privacy and owner views get no
         * click handling here.
         */
        init {
            nameView = itemView.findViewById(R.id.tv_list_name)!!
            viewsCountView = itemView.findViewById(R.id.tv_list_views_count)!!
            sharesCountView = itemView.findViewById(R.id.tv_list_shares_count)!!
            itemsCountView = itemView.findViewById(R.id.tv_list_items_count)!!
            likeIcon = itemView.findViewById(R.id.iv_like)!!
            likesCountView = itemView.findViewById(R.id.tv_list_likes_count)!!
            likeButton = itemView.findViewById(R.id.ll_like)!!
            privacyIcon = itemView.findViewById(R.id.iv_list_privacy_icn)!!
            ownerView = itemView.findViewById(R.id.tv_list_owner)!!
            ownerImage = itemView.findViewById(R.id.iv_list_owner_pic)!!
            itemView.setOnClickListener(this)
            viewsCountView.setOnClickListener(this)
            likeButton.setOnClickListener(this)
            sharesCountView.setOnClickListener(this)
            likesCountView.setOnClickListener(this)
        }
    }
}
