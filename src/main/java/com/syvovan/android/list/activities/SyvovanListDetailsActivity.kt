/*
 * Chooses which list fragment to show from the SYVOVAN_LIST_TYPE string extra: "movie", "video"
 * and "image" each get their own fragment, and any other value, or no value, falls back to
 * ListDetailsFragment. The chosen fragment is then shown with the intent's extras as its
 * arguments.
 */
package com.syvovan.android.list.activities

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.syvovan.android.R
import com.syvovan.android.activities.StatsBottomSheetActivity
import com.syvovan.android.list.fragments.ImageListDetailsFragment
import com.syvovan.android.list.fragments.ListDetailsFragment
import com.syvovan.android.list.fragments.MovieListFragment
import com.syvovan.android.list.fragments.VideoListDetailsFragment

class SyvovanListDetailsActivity : StatsBottomSheetActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_syvovan_list_details_layout)
        setupViews()
        // getStringExtra returns null when the extra is absent, and Kotlin's nullable
        // String.equals then yields false, so every branch fails and the else branch picks
        // ListDetailsFragment.
        val fragment: Fragment = if (intent.getStringExtra("SYVOVAN_LIST_TYPE").equals("movie")) {
            MovieListFragment()
        } else if (intent.getStringExtra("SYVOVAN_LIST_TYPE").equals("video")) {
            VideoListDetailsFragment()
        } else if (intent.getStringExtra("SYVOVAN_LIST_TYPE").equals("image")) {
            ImageListDetailsFragment()
        } else {
            ListDetailsFragment()
        }
        // The chosen fragment gets all of the intent's extras, including SYVOVAN_LIST_TYPE.
        fragment.arguments = intent.extras
        showFragment(fragment)
    }

}
