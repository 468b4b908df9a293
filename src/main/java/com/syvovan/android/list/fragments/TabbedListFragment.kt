/*
 * Supplies SyvovanTabsListFragment with a pager adapter over the given category tabs, built from
 * the child fragment manager, context, editableList and true.
 */
package com.syvovan.android.list.fragments

import com.syvovan.android.api.data.list.CategoryTab
import com.syvovan.android.adapters2.SyvovanPagerAdapter

class TabbedListFragment : SyvovanTabsListFragment() {
    protected override fun createAdapter2(it: List<CategoryTab>): SyvovanPagerAdapter {
        return SyvovanPagerAdapter(childFragmentManager, context, it, editableList, true)
    }
}
