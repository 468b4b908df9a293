/*
 * Turns each what's-new slide into a pager page. The slide's type chooses the fragment class, and
 * every page receives its slide in the same argument. The page count follows the slide list.
 */
package com.syvovan.android.adapters

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.syvovan.android.api.data.whatsnew.WhatsNewSlide
import com.syvovan.android.fragments.WhatsNewSlideFragment
import com.syvovan.android.fragments.WhatsNewSlideInfoFragment
import com.syvovan.android.fragments.WhatsNewSlideVideoFragment

class WhatsNewSlidesAdapter(
    fm: FragmentManager,
    private val slides: List<WhatsNewSlide>
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {


    override fun getCount(): Int {
        return slides.size
    }

    override fun getItem(position: Int): Fragment {

        val slide = slides[position]
        val arguments = Bundle()
        val fragment: Fragment

        // Any type other than "whatsnew" or "video", null included, falls through to the info
        // fragment.
        fragment = when (slide.type) {
            "whatsnew" -> {
                WhatsNewSlideFragment()
            }
            "video" -> {
                WhatsNewSlideVideoFragment()
            }
            else -> {
                WhatsNewSlideInfoFragment()
            }
        }

        // Every fragment kind reads the slide from the same "slide" key.
        arguments.putParcelable("slide", slide)
        fragment.arguments = arguments

        return fragment
    }

}
