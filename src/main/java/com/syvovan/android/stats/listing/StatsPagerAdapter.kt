/*
 * Builds the stats tab pager. Every CategoryTab gets a fresh StatsFragment, and the tab itself is
 * not passed to the fragment.
 */
package com.syvovan.android.stats.listing

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.syvovan.android.BaseFragment
import com.syvovan.android.adapters2.SyvovanPagerAdapter
import com.syvovan.android.api.data.list.CategoryTab

class StatsPagerAdapter (fm :FragmentManager,
        context: Context?,
                         tabs: List<CategoryTab>) : SyvovanPagerAdapter(
    fm,context,tabs,false,false
) {

    override fun createFragment(tab: CategoryTab): BaseFragment {
        return StatsFragment()
    }
}
