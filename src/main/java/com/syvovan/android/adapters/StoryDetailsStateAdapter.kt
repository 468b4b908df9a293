/*
 * Builds one story details page per account in the list. Each page gets the full list and its own
 * index. Weak references to created fragments let callers reach a page by position without keeping
 * it alive after ViewPager2 releases it.
 */
package com.syvovan.android.adapters

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.syvovan.android.api.data.feed.AccountList
import com.syvovan.android.fragments.HomeScreenStoryDetailsFragment
import java.lang.ref.WeakReference

class StoryDetailsStateAdapter(
    activity: FragmentActivity,
    private val homeScreenStoriesData: AccountList,
) : FragmentStateAdapter(activity) {

    // Weak references to the created fragments, keyed by position
    private val fragmentRefs = LinkedHashMap<Int, WeakReference<Fragment>>()

    override fun createFragment(position: Int): Fragment {
        val args = Bundle()
        val fragment = HomeScreenStoryDetailsFragment()
        args.putParcelable("HOME_SCREEN_STORIES", homeScreenStoriesData)
        args.putInt("SELECTED_POSITION", position)
        fragment.arguments = args
        // Store the instance so it can be looked up by position
        fragmentRefs[position] = WeakReference(fragment)
        return fragment
    }

    /**
     * Null if that position was never created or its fragment has been garbage collected.
     */
    fun getFragmentAt(position: Int): Fragment? = fragmentRefs[position]?.get()

    override fun getItemCount(): Int = homeScreenStoriesData.content.size
}
