/*
 * Pager adapters and a drag-sortable list that turn feed, tab, story and slide data into pages or
 * rows. Each adapter builds its pages from arguments bundles, so the data must be parcelable. The
 * tab pager records which fragments are live through instantiateItem and destroyItem. It returns
 * POSITION_NONE for every page, so a data-set change rebuilds them all. Tab headers come from
 * getPageTitle, so createTabView and the pager always show the same titles.
 */
package com.syvovan.android.adapters

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.syvovan.android.R
import com.syvovan.android.api.data.feed.HomeScreenTab
import com.syvovan.android.api.data.feed.TabList
import com.syvovan.android.fragments.HomeScreenFeedsFragment
import com.syvovan.android.fragments.HomeScreenFragment

class HomeScreenTabsAdapter(
    fm: FragmentManager,
    private val context: Context?,
    private val homeScreenResponse: TabList
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Filled in instantiateItem and emptied in destroyItem, so it only holds live pages.
     */
    private val fragments = SparseArray<Fragment>()

    @Override
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments.put(position, fragment)
        return fragment
    }

    // Drop the page from the fragment cache before the base handling
    @Override
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    override fun getCount(): Int {
        return homeScreenResponse.tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // The cast throws if an entry in tabs is not a HomeScreenTab.
        val homeScreenTab = homeScreenResponse.tabs[position] as HomeScreenTab
        return homeScreenTab.title
    }

    override fun getItem(position: Int): Fragment {
        val args = Bundle()
        // Each page gets the whole tab list plus its own index, and the fragment picks out its tab
        // from these.
        args.putParcelable("HOME_TAB", homeScreenResponse)
        args.putInt("HOME_TAB_POSITION", position)
        // Position 0 is the main home screen. Every later tab uses the generic feeds fragment.
        val fragment: Fragment = if (position == 0) {
            HomeScreenFragment()
        } else {
            HomeScreenFeedsFragment()
        }
        fragment.arguments = args
        return fragment
    }

    /**
     * Returns null for any page the pager has destroyed or not yet built.
     */
    fun getCachedFragment(position: Int): Fragment? {
        return fragments.get(position)
    }

    fun createTabView(position: Int): View {
        // Inflating with a null parent means the layout params on the root of custom_tab are not
        // applied.
        val tabView = LayoutInflater.from(context).inflate(R.layout.custom_tab, null)
        val tabTextView = tabView.findViewById<TextView>(R.id.tabTextView)!!
        tabTextView.text = getPageTitle(position)
        tabTextView.typeface = Typeface.createFromAsset(context?.assets, "fonts/primary_semi_bold.ttf")
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        return tabView
    }

    /**
     * Marks every page as changed, so notifyDataSetChanged drops and recreates all fragments
     * instead of keeping stale ones.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

}
