/*
 * Reuses the whole BaseListFragment flow with an ArtistListAdapter2 that receives no fragment
 * reference, and hides the FAB each time a first page arrives, because the base first-page onNext
 * calls updateFabVisibility.
 */
package com.syvovan.android.list.fragments

import android.view.View

import com.syvovan.android.activities.StatsBottomSheetActivity
import com.syvovan.android.adapters.PaginatedAdapter
import com.syvovan.android.api.data.list2.SyvovanList
import com.syvovan.android.adapters2.ArtistListAdapter2

// Same list, but without the add FAB button
open class NoFabListFragment : BaseListFragment() {
    override fun createAdapter(syvovanList: MutableList<SyvovanList>): PaginatedAdapter<SyvovanList> {
        val activity = activity as StatsBottomSheetActivity
        return ArtistListAdapter2(syvovanList, activity)
    }

    override fun updateFabVisibility() {
        btFAB?.visibility = View.GONE
    }
}
