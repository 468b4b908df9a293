package com.syvovan.android.adapters

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.syvovan.android.api.data.feed.HomeScreenTab
import com.syvovan.android.api.data.feed.Shortcut
import com.syvovan.android.fragments.SyvovanFeedsSectionFragment

@Suppress("DEPRECATION")
class FeedTabsPagerAdapter(
    fm: FragmentManager,
    @Suppress("UNUSED_PARAMETER") context: Context?,
    private val tabs: List<Shortcut?>,
    private val feed: HomeScreenTab?
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Keyed by position. Entries are added in instantiateItem and removed in destroyItem, so the map only
     * holds pages the pager currently has.
     */
    val fragments = SparseArray<Fragment>()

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
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // A null tab entry throws here. getItem tolerates one and passes a null id and rel_url.
        return tabs[position]!!.name
    }

    override fun getItem(position: Int): Fragment {
        val shortcut = tabs[position]
        val args = Bundle()
        args.putString("id", shortcut?.id)
        args.putString("rel_url", shortcut?.api?.relUrl)

        val fragment = SyvovanFeedsSectionFragment()
        //first tab fragment must be loaded with already loaded data
        if (feed != null && position == 0) {
            args.putParcelable("feed", feed.feeds)
        }
        fragment.arguments = args

        return fragment
    }

    override fun getItemPosition(`object`: Any): Int {
        // Every page reports POSITION_NONE, so a data-set change makes the pager rebuild all pages
        // instead of keeping existing ones.
        return POSITION_NONE
    }

}
