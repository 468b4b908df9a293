/*
 * Shows a category's tabs as a horizontal row of tappable filter chips above a ViewPager with one
 * page per tab. onCreateView inflates and binds the views, then reads a Category from the
 * arguments. If that Category has no tabs but has a relUrl, a single tab is built from it. Then it
 * fills the chip row and attaches the pager adapter. selectedIndex is the shared state between the
 * two: a chip click sets it and moves the pager, and every page change restyles the chips through
 * highlightSelected. The ButterKnife binding is released in onDestroyView.
 */
package com.syvovan.android.list.fragments

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.syvovan.android.BaseFragment
import com.syvovan.android.R
import com.syvovan.android.adapters2.SyvovanPagerAdapter
import com.syvovan.android.api.data.list.ApiRequest
import com.syvovan.android.api.data.list.Category
import com.syvovan.android.api.data.list.CategoryTab
import com.syvovan.android.util.AppUtils

@SuppressLint("NonConstantResourceId")
open class SyvovanTabsListFragment : BaseFragment() {
    private var unbinder2: Unbinder? = null

    @JvmField
    @BindView(R.id.ll_list_filter)
    var llListFilter: LinearLayout? = null

    @JvmField
    @BindView(R.id.vp_lists)
    var vpLists: ViewPager? = null
    /**
     * Index of the highlighted chip and the current pager page; it is read back through sort.
     */
    private var selectedIndex = 0
    var editableList: Boolean? = false
        private set
    private var tabsData: Category? = null
    val sort: Int
        get() = selectedIndex

    /**
     * Only stores the index; it neither moves the pager nor restyles the chips.
     */
    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
    }

    /**
     * The chip row is shown only for two or more tabs; with one tab or none it is hidden. Existing
     * chips are removed first, so calling this again does not duplicate them.
     */
    private fun populateFilters(tabs: List<CategoryTab>) {
        if (tabs.size > 1) {
            llListFilter?.visibility = View.VISIBLE
            llListFilter?.removeAllViews()
            for ((index, tab) in tabs.withIndex()) {
                @SuppressLint("InflateParams") val filterRow = layoutInflater.inflate(
                    R.layout.feed_flow_item,
                    null
                )

                val filterTextView = filterRow.findViewById<TextView>(R.id.textView)!!
                filterTextView.typeface = Typeface.createFromAsset(context?.assets, "fonts/primary_regular.ttf")
                if (index == selectedIndex) {
                    filterTextView.setTextAppearance(
                        context,
                        R.style.TextNewFilterSelectedAppearance
                    )
                    filterRow.setBackgroundResource(R.drawable.feed_filter_selected_background)
                } else {
                    filterTextView.setTextAppearance(
                        context,
                        R.style.TextNewFilterAppearance
                    )
                    filterRow.setBackgroundResource(R.drawable.filter_un_selected_background)
                }

                // The tag holds the chip's tab index, which the click handler and
                // highlightSelected compare against selectedIndex.
                filterTextView.tag = index
                val p: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                p.setMargins(0, 0, AppUtils.dpToPx(10), 0)
                filterRow.layoutParams = p
                filterTextView.text = tab.name
                filterRow.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val currentItem = sort
                        // Tapping the chip that is already selected does nothing. Setting
                        // currentItem below also fires onPageSelected, which calls
                        // highlightSelected again; repeating it is harmless because it only
                        // restyles.
                        if (currentItem != filterTextView.tag) {
                            setSelectedIndex(filterTextView.tag as Int)
                            vpLists?.currentItem = sort
                            highlightSelected(sort)
                        }
                    }
                })
                llListFilter?.addView(filterRow)
            }
        } else {
            llListFilter?.visibility = View.GONE
        }
    }

    private fun createView(inflater: LayoutInflater): View {
        @SuppressLint("InflateParams") val view =
            inflater.inflate(R.layout.fragment_syvovan_tabs_list_layout, null)
        unbinder2 = ButterKnife.bind(this, view)
        // If the "ACTIVITY" entry is missing or is not a Category, tabsData is null and the view
        // stays without chips or an adapter.
        tabsData = arguments?.getParcelable<Parcelable>("ACTIVITY") as? Category
        // Without tabs, build a single tab from the category's URL
        if(tabsData?.tabs == null){
            // The built tab has only api.path set, to the category's relUrl. Assigning it mutates
            // the Category object taken from the arguments.
            if(!TextUtils.isEmpty(tabsData?.relUrl)){
                val lst = mutableListOf<CategoryTab>()
                val newCatTab = CategoryTab()
                newCatTab.api = ApiRequest()
                val newApiModal: ApiRequest = newCatTab.api
                newApiModal.path = tabsData?.relUrl
                lst.add(newCatTab)
                tabsData?.tabs = lst
            }
        }
        // This is null when the fragment has no arguments. It is handed to the adapter in
        // createAdapter2.
        editableList = arguments?.getBoolean("IS_EDITABLE_LIST", false)
        val tabs = tabsData?.tabs
        if (tabs != null) {
            populateFilters(tabs)
            vpLists?.adapter = createAdapter2(tabs)
            // Keeps every page alive, so switching tabs does not recreate them. For example, with
            // 4 tabs the limit is 4.
            vpLists?.offscreenPageLimit = tabs.size
            vpLists?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    highlightSelected(position)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }
        return view
    }

    /**
     * Restyles every chip by comparing its tag with the new index. Only the selected chip's
     * badge_view is hidden; unselected chips keep their badge visibility. Each child must contain
     * both textView and badge_view, or the !! throws.
     */
    private fun highlightSelected(index: Int) {
        selectedIndex = index

        if (llListFilter != null) {
            val childCount = llListFilter!!.childCount

            for (i in 0 until childCount) {
                val child: View = llListFilter!!.getChildAt(i)

                val filterTextView = child.findViewById<View>(R.id.textView)!!
                val newBadgeBox: View = child.findViewById(R.id.badge_view)!!
                if (filterTextView.tag as Int == selectedIndex) {
                    (filterTextView as TextView).setTextAppearance(
                        context,
                        R.style.TextNewFilterSelectedAppearance
                    )
                    child.setBackgroundResource(R.drawable.feed_filter_selected_background)
                    newBadgeBox.visibility = View.GONE
                } else {
                    (filterTextView as TextView).setTextAppearance(
                        context,
                        R.style.TextNewFilterAppearance
                    )
                    child.setBackgroundResource(R.drawable.filter_un_selected_background)
                }
            }
        }
    }

    /**
     * Subclasses can override this to supply a different pager adapter for the same tabs.
     */
    protected open fun createAdapter2(tabs: List<CategoryTab>): SyvovanPagerAdapter {
        return SyvovanPagerAdapter(
            childFragmentManager,
            context,
            tabs,
            editableList,
            false
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return createView(inflater)
    }

    /**
     * Unbinding and clearing the reference drops the bound views along with the destroyed view
     * hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unbinder2?.unbind()
        unbinder2 = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // After onDestroyView has run, unbinder2 is already null, so this call does nothing.
        unbinder2?.unbind()
    }
}
