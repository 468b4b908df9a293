/*
 * Feeds a ViewPager2 with one stories fragment per feed in the list. The page count is the list
 * size, and each page is built on demand from the feed at its position.
 */
package com.syvovan.android.adapters

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.syvovan.android.api.data.model.Feed
import com.syvovan.android.fragments.HomeScreenStoriesFeedFragment

class HomeFeedsStateAdapter(
    activity: FragmentActivity,
    @Suppress("UNUSED_PARAMETER") context: Context?,
    private val feeds: List<Feed>,
    private val screenHash: Int
) : FragmentStateAdapter(activity) {

    override fun createFragment(position: Int): Fragment {
        val feed = feeds[position]
        val args = Bundle()
        val fragment = HomeScreenStoriesFeedFragment()
        args.putParcelable("feed", feed)
        // The same screen hash goes to every page, so all fragments from this adapter share one
        // value.
        args.putInt("screenHash", screenHash)
        fragment.arguments = args
        return fragment
    }

    override fun getItemCount(): Int {
        return feeds.size
    }

}
