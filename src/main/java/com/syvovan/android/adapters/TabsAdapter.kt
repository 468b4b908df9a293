/*
 * Backs a reorderable list of tab shortcuts. Rows are bound straight from tabList, and a move
 * gesture on a row asks dragStartListener to start a drag. Drag callbacks then swap or remove
 * entries in that same list, which getItems returns to callers, and each move also triggers the
 * refresh listener. Row highlight during a drag comes from the theme through onItemSelected and
 * onItemClear.
 */
package com.syvovan.android.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvovan.android.R
import com.syvovan.android.api.data.feed.Shortcut
import com.syvovan.android.callbacks.MoveCallback
import com.syvovan.android.callbacks.RefreshListener
import com.syvovan.android.callbacks.SelectionCallback
import com.syvovan.android.callbacks.ViewHolderCallback
import com.syvovan.android.util.AppUtils
import androidx.core.view.MotionEventCompat
import java.util.Collections

class TabsAdapter(
    context: Context,
    val tabList: MutableList<Shortcut>?,
    val dragStartListener: ViewHolderCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), MoveCallback {

    private var tabSelectionListener: RefreshListener? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Returns the live list, not a copy, so callers see every swap and removal.
     */
    fun getItems(): MutableList<Shortcut>? = tabList

    fun setTabSelectionListener(tabSelectionListener: RefreshListener) {
        this.tabSelectionListener = tabSelectionListener
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return tabList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TabViewHolder).bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(R.layout.item_tab, parent, false)
        return TabViewHolder(view)
    }

    override fun onItemDismiss(position: Int) {
        tabList?.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Swaps just the two entries rather than shifting the ones between them. For example,
        // moving 0 to 2 in [A, B, C] gives [C, B, A].
        Collections.swap(tabList, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        // Fires after every single move, not once when the drag ends.
        tabSelectionListener?.onRefresh()
        return true
    }

    private inner class TabViewHolder(item: View) : RecyclerView.ViewHolder(item), SelectionCallback {
        private val titleView: TextView = item.findViewById<TextView>(R.id.textView)!!
        @Suppress("unused")
        private val organize: ImageView = item.findViewById<ImageView>(R.id.organize)!!

        fun bind(position: Int) {
            val shortcut: Shortcut? = tabList?.get(position)
            titleView.text = shortcut?.name
            // The tag holds the position from bind time and is not updated by later moves.
            titleView.tag = position
            itemView.setOnTouchListener { _, event ->
                // 2 is the move action: start dragging this row
                if (MotionEventCompat.getActionMasked(event) == 2) {
                    Log.d("TEST", "ITEM MOMENT - Moving..")
                    dragStartListener.onStartDrag(this)
                }
                // Returning false leaves the event unconsumed, so normal touch handling still
                // runs.
                false
            }
        }

        /**
         * Highlights the row with the theme divider color while it is selected for dragging.
         */
        override fun onItemSelected() {
            val background: Int = AppUtils.getThemeColor(itemView.context, R.attr.themeDividerColor)
            itemView.setBackgroundColor(background)
        }

        /**
         * Clearing restores the item background.
         */
        override fun onItemClear() {
            val background: Int = AppUtils.getThemeColor(itemView.context, R.attr.themeItemBackground)
            itemView.setBackgroundColor(background)
        }
    }

}
