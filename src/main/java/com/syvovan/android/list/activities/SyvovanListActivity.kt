/*
 * Hosts a SyvovanTabsListFragment that receives all of the intent's extras as its arguments. The
 * Category read from the "ACTIVITY" extra is used only to set the toolbar title on each resume.
 */
package com.syvovan.android.list.activities

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.syvovan.android.R
import com.syvovan.android.activities.StatsBottomSheetActivity
import com.syvovan.android.api.data.list.Category
import com.syvovan.android.list.fragments.SyvovanTabsListFragment

class SyvovanListActivity : StatsBottomSheetActivity() {

    private var category: Category? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_syvovan_list_layout)
        setupViews()
        val parcelableExtra = intent.getParcelableExtra<Parcelable>("ACTIVITY")
        // The safe cast gives null when the extra is missing or is another Parcelable type; the
        // toolbar title is then set from a null name.
        category = parcelableExtra as? Category
        val fragment: Fragment = SyvovanTabsListFragment()
        fragment.arguments = intent.extras
        replaceFragment(fragment)
    }

    override fun onResume() {
        super.onResume()
        // Done in onResume, so the title is applied again each time the activity comes back to the
        // foreground.
        setToolbarTitle(category?.name)
    }

}
