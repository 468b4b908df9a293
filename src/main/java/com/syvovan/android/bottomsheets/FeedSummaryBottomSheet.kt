/*
 * Shows a feed summary in a bottom sheet that is stretched to the screen height and opened fully
 * expanded. onCreateView inflates the sheet layout and places a FeedSummaryFragment, built from
 * the feed's relUrl, in its container. setExpandOnShow installs the show listener that resizes the
 * sheet and expands it.
 */
package com.syvovan.android.bottomsheets

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.syvovan.android.R
import com.syvovan.android.api.data.model.Feed
import com.syvovan.android.fragments.FeedSummaryFragment
import com.syvovan.android.views.ExpandableBottomSheetDialog

class FeedSummaryBottomSheet : ExpandableBottomSheetDialog() {

    /**
     * Reads the display height through the host activity; with no activity attached the metrics
     * are never filled and the result is 0.
     */
    private fun getScreenHeightPixels(): Int {
        val displayMetrics = DisplayMetrics()

        activity?.let { it.windowManager.defaultDisplay.getMetrics(displayMetrics) }

        return displayMetrics.heightPixels
    }

    // Stretches the sheet to the screen height and opens it fully expanded
    override fun setExpandOnShow() {
        dialog?.setOnShowListener { dialog ->

            val sheetDialog = dialog as BottomSheetDialog
            val bottomSheet = sheetDialog.findViewById<FrameLayout>(
                R.id.design_bottom_sheet)
            bottomSheet?.let { layout ->
                val behaviour = BottomSheetBehavior.from(layout)
                val layoutParams = layout.layoutParams
                val windowHeight = getScreenHeightPixels()
                if (layoutParams != null) {
                    layoutParams.height = windowHeight
                }
                layout.layoutParams = layoutParams
                behaviour.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.bottom_sheet_feed_summary, null)
        // A missing or non-Feed argument gives null, and the fragment is then created with a null
        // relUrl.
        val feed = arguments?.getParcelable<Feed>("feed") as? Feed

        // The child is added only on first creation; after recreation the child fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) childFragmentManager.beginTransaction().run {
            add(R.id.fl_feed_summary, FeedSummaryFragment.newInstance(feed?.relUrl))
            commit()
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
