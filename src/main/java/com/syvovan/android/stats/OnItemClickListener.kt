/*
 * Callback the stats grid uses to report a tapped tile, which may be null.
 */
package com.syvovan.android.stats

interface OnItemClickListener {
    fun onItemClick(item: Stats?)
}
