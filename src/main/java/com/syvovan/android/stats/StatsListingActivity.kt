/*
 * Shows a tabbed listing for the Category passed in the "ACTIVITY" extra. A row of chip views in
 * tabLayout mirrors the ViewPager's pages, and selectedIndex links them: tapping a chip moves the
 * pager, and a page change calls selectTab to restyle every chip. The toolbar title comes from the
 * "title" extra on each resume, and rating clicks open the review dialog.
 */
package com.syvovan.android.stats

import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.syvovan.android.R
import com.syvovan.android.activities.StatsBottomSheetActivity
import com.syvovan.android.api.data.list.Category
import com.syvovan.android.api.data.list.CategoryTab
import com.syvovan.android.api.data.model.ContentDetail
import com.syvovan.android.interfaces.BottomSheetEventListener
import com.syvovan.android.stats.listing.StatsPagerAdapter
import com.syvovan.android.util.AppUtils

class StatsListingActivity : StatsBottomSheetActivity(), BottomSheetEventListener {
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: LinearLayout
    /**
     * Index of the highlighted chip; it starts at 0 to match the pager's first page.
     */
    private var selectedIndex = 0
    private fun populateTabs(list: List<CategoryTab>) {
        tabLayout.visibility = View.VISIBLE
        // Clearing the row first keeps a repeated call from adding duplicate chips.
        tabLayout.removeAllViews()
        var i = 0
        for (categoryTab in list) {
            // The view is inflated without a parent, so its layout params are set explicitly
            // below.
            val v = layoutInflater.inflate(R.layout.feed_flow_item, null)
            val textView = v.findViewById<TextView>(R.id.textView)!!
            textView.typeface =
                Typeface.createFromAsset(assets, "fonts/primary_regular.ttf")
            // The tag holds the tab's index; both the click handler and selectTab read it back.
            textView.tag = i
            if (i == selectedIndex) {
                textView.setTextAppearance(this, R.style.TextNewFilterSelectedAppearance)
                v.setBackgroundResource(R.drawable.feed_filter_selected_background)
            } else {
                textView.setTextAppearance(this, R.style.TextNewFilterAppearance)
                v.setBackgroundResource(R.drawable.filter_un_selected_background)
            }
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // A 10dp right margin spaces the chips apart.
            params.setMargins(0, 0, AppUtils.dpToPx(10), 0)
            v.layoutParams = params
            textView.text = categoryTab.name
            v.setOnClickListener {
                // Tapping the chip that is already selected does nothing.
                if (selectedIndex != textView.tag as? Int) {
                    selectedIndex = textView.tag as Int
                    // Changing the page also fires onPageSelected, which calls selectTab again
                    // with the same index.
                    viewPager.currentItem = selectedIndex
                    selectTab(selectedIndex)
                }
            }
            tabLayout.addView(v)
            i++
        }
    }

    /**
     * Restyles every chip from its tag, and hides the badge only on the selected chip; badges on
     * other chips are left as they are.
     */
    fun selectTab(index: Int) {
        selectedIndex = index
        val count = tabLayout.childCount
        for (i in 0 until count) {
            val child = tabLayout.getChildAt(i)
            val tv = child.findViewById<TextView>(R.id.textView)!!
            val badgeView = child.findViewById<View>(R.id.badge_view)!!
            val textViewTabSelectedIndex = tv.tag as Int
            if (textViewTabSelectedIndex == selectedIndex) {
                tv.setTextAppearance(this, R.style.TextNewFilterSelectedAppearance)
                child.setBackgroundResource(R.drawable.feed_filter_selected_background)
                badgeView.visibility = View.GONE
            } else {
                tv.setTextAppearance(this, R.style.TextNewFilterAppearance)
                child.setBackgroundResource(R.drawable.filter_un_selected_background)
            }
        }
    }

    override fun initViews() {
        super.initViews()
        viewPager = findViewById(R.id.view_pager)!!
        tabLayout = findViewById(R.id.tab_layout)!!
        // If the extra is missing, is not a Category, or has null tabs, no chips or pages are
        // created.
        val category = intent.getParcelableExtra<Parcelable>("ACTIVITY") as? Category
        category?.let {
            val list = it.tabs
            list?.let { nonNullList ->
                populateTabs(nonNullList)
                val pagerAdapter = StatsPagerAdapter(
                    supportFragmentManager,
                    this,
                    nonNullList
                )
                viewPager.adapter = pagerAdapter
                // The limit equals the tab count, so every page is kept alive; for example, 3 tabs
                // give a limit of 3.
                viewPager.offscreenPageLimit = list.size
                viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                    override fun onPageSelected(page: Int) {
                        // Swiping between pages keeps the chip highlight in sync.
                        selectTab(page)
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tabs_container)
        initViews()
    }

    override fun onRatingClicked(movie: ContentDetail) {
        openReviewDialog(movie)
    }

    override fun onResume() {
        super.onResume()
        // The title is set again on every resume from the extra passed in by
        // StatsCategoryActivity.
        setToolbarTitle(intent.getStringExtra("title"))
    }
}
