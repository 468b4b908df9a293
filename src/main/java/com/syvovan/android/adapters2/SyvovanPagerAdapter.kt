/*
 * Supplies one fragment page per CategoryTab to a ViewPager, titling each page with the tab's name
 * and passing the tab's API path as its "relUrl" argument. createFragment chooses the fragment
 * class from tabSelectionFlag and useCompactLayout, and subclasses can override it. Fragments stay
 * in fragmentCache from instantiateItem until destroyItem. Because getItemPosition returns
 * POSITION_NONE, every notifyDataSetChanged rebuilds all pages.
 */
package com.syvovan.android.adapters2

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.syvovan.android.BaseFragment
import com.syvovan.android.api.data.list.CategoryTab
import com.syvovan.android.list.fragments.BaseListFragment
import com.syvovan.android.list.fragments.BottomSheetSyvovanListFragment
import com.syvovan.android.list.fragments.NoFabListFragment

/**
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment is resumed; the
 * others go no further than started.
 */
open class SyvovanPagerAdapter(
        fm: FragmentManager,
        context: Context?,
        private val tabs: List<CategoryTab>,
        private val tabSelectionFlag: Boolean?,
        private val useCompactLayout: Boolean
) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var fragmentCache = SparseArray<Fragment>()

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cached fragment is dropped before the base class tears it down, so the cache holds
        // only pages that are still instantiated.
        fragmentCache.remove(position)

        super.destroyItem(container, position, `object`)
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs[position].name
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val `object` = super.instantiateItem(container, position) as Fragment
        fragmentCache.put(position, `object`)
        return `object`
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE tells the pager that every existing page is stale, so a data change
        // recreates all fragments instead of reusing them.
        return POSITION_NONE
    }

    override fun getItem(position: Int): Fragment {

        val categoryTab = tabs[position]

        val fragment = createFragment(categoryTab)

        val bundle = Bundle()
        // Every tab must carry an api, or the non-null assertion throws when the page is first
        // built.
        bundle.putString("relUrl", categoryTab.api!!.path)
        fragment.arguments = bundle

        return fragment
    }

    /**
     * A true flag gives BaseListFragment. A false or null flag gives
     * BottomSheetSyvovanListFragment when useCompactLayout is set and NoFabListFragment otherwise;
     * for example, false with compact layout yields BottomSheetSyvovanListFragment.
     */
    open fun createFragment(tab: CategoryTab): BaseFragment {
        return when {
            tabSelectionFlag != null -> {
                if (tabSelectionFlag == true) {
                    return BaseListFragment()
                }
                return if (useCompactLayout) {
                    BottomSheetSyvovanListFragment()
                } else {
                    NoFabListFragment()
                }

            }
            else -> {
                if (useCompactLayout) {
                    BottomSheetSyvovanListFragment()
                } else {
                    NoFabListFragment()
                }
            }
        }
    }
}
