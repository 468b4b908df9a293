/*
 * Binds a list of Stats into grid tiles, where a null list counts as zero items. Each tile stores
 * its adapter position in its view tag, and one shared click listener reads that tag back to
 * report the matching item to the registered OnItemClickListener.
 */
package com.syvovan.android.stats

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvovan.android.R

class StatsCategoryAdapter(
    val context: Context,
    val items: List<Stats>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private inner class StatsViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val countView: TextView = itemView.findViewById(R.id.count)!!
        private val nameView: TextView = itemView.findViewById(R.id.name)!!
        private val iconView: ImageView = itemView.findViewById(R.id.icon)!!
        fun bind(position: Int) {
            val item = items?.get(position)
            itemView.setOnClickListener(clickListener)
            // The tag is rewritten on every bind, so recycled views always carry their current
            // position.
            itemView.tag = position
            countView.text = item?.count
            nameView.text = item?.name
            // The icon key is turned into a resource id by StatsIconHelper.
            iconView.setImageResource(StatsIconHelper.getIconRes(context, item?.icon))
        }

    }

    private var listener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as StatsViewHolder).bind(position)
    }

    /**
     * The listener is shared by all tiles, so it finds the item from the view's position tag; with
     * no listener set, clicks do nothing.
     */
    private val clickListener = View.OnClickListener { v: View ->
        listener?.onItemClick(items?.get(v.tag as Int))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val listItem: View =
            inflater.inflate(R.layout.item_stats_category, parent, false)
        return StatsViewHolder(listItem)
    }

    /**
     * This is set at construction, before any view holder is created.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

}
