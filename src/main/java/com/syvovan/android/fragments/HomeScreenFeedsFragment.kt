/*
 * Shows the home screen's feed tabs as a row of inflated filter chips above a ViewPager, and keeps
 * both in step through the shared tabs list and selectedTabIndex. On every resume, fetchFeeds
 * sends the stored per-category timestamps as JSON, runs the request on an IO thread and handles
 * the HomeScreenTab result on the main thread. onNext compares the new tab list with the held one:
 * if it changed, the selection goes back to 0 and the pager is rebuilt; otherwise applyFeedData
 * only refreshes the current tab. Chip taps and page swipes both end in selectTab, which restyles
 * the chips. While started, the fragment also takes a Shortcut list from EventBus and resets its
 * tabs to it.
 */
package com.syvovan.android.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.google.gson.Gson
import com.syvovan.android.BaseFragment
import com.syvovan.android.R
import com.syvovan.android.StoryListHolder
import com.syvovan.android.adapters.FeedTabsPagerAdapter
import com.syvovan.android.api.data.feed.HomeScreenTab
import com.syvovan.android.api.data.feed.Shortcut
import com.syvovan.android.api.data.feed.TabList
import com.syvovan.android.api.data.model.FeedOccurrence
import com.syvovan.android.api.data.request.FeedStates
import com.syvovan.android.callbacks.ApiCallbacks
import com.syvovan.android.network.ApiClient
import com.syvovan.android.prefs.AppPreferences
import com.syvovan.android.util.AppUtils
import com.syvovan.android.util.ErrorHandlingSubscriber
import com.syvovan.android.views.SyvovanProgressDialog
import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import rx.Subscription
import rx.functions.Action0
import rx.schedulers.Schedulers

class HomeScreenFeedsFragment : BaseFragment() {
    lateinit var rootLayout: RelativeLayout
    lateinit var toolTipsManager: ToolTipsManager
    @BindView(R.id.fl_feed_filter)
    @JvmField
    var flFeedFilter: LinearLayout? = null
    @BindView(R.id.progressLayout)
    @JvmField
    var progressLayout: SyvovanProgressDialog? = null
    @BindView(R.id.vp_feeds)
    @JvmField
    var vpFeeds: ViewPager? = null
    private var unbinder: Unbinder? = null
    /**
     * Index into tabs of the highlighted chip and pager page; code such as
     * tabs!![selectedTabIndex] assumes it is within the list's range.
     */
    private var selectedTabIndex = 0
    /**
     * Stays false until applyFeedData has built the pager. It decides whether showProgress shows
     * the spinner, whether onError reports failures, and whether applyFeedData rebuilds the pager
     * or only refreshes it.
     */
    private var feedsLoaded = false
    private val eventBus: EventBus = EventBus.getDefault()
    /**
     * A tab's position in this list is also its chip's tag and its pager page index.
     */
    private var tabs: List<Shortcut>? = null
    /**
     * Kept so that onPause can unsubscribe a request that is still running; it is set to null
     * afterwards.
     */
    private var feedSubscription: Subscription? = null


    /**
     * The first chip is looked up when the delayed runnable runs, not when it is posted, so the
     * hint points at whatever chip is at position 0 at that moment. The preference is set right
     * away, so rebuildFilterBar does not schedule the hint again even if no chip exists when the
     * runnable runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun scheduleTooltip() {
        Handler().postDelayed(object: Runnable {
            override
            fun run() {
                val feedTab2 = flFeedFilter?.getChildAt(0)
                if (feedTab2 != null) {
                    showLongPressHint(feedTab2)
                }
            }
        }, 500)
        prefManager.setTooltipForTabsReordering(true)
        // Touches on the root layout itself are consumed (the listener returns true) from now on,
        // and each one calls toolTipsManager.dismissAll().
        rootLayout.setOnTouchListener(object: View.OnTouchListener {
            override
            fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                toolTipsManager.dismissAll()
                return true
            }
        })
    }

    /**
     * Fills the request map with four fixed keys. Each key gets the timestamp that AppPreferences
     * stores under the same name. The !! needs FeedStates to create latestFeedState itself; if it
     * were null, the call would throw here.
     */
    private fun buildFeedRequest(): FeedStates {
        val feedStates: FeedStates = FeedStates()
        val appPreferences: AppPreferences = AppPreferences.getInstance()
        val map: MutableMap<String, FeedOccurrence> = feedStates.latestFeedState!!
        val artistOccurrence: FeedOccurrence = FeedOccurrence()
        artistOccurrence.setOccurredAt(appPreferences.getLongValue("artist"))
        map["artist"] = artistOccurrence
        val movieOccurrence: FeedOccurrence = FeedOccurrence()
        movieOccurrence.setOccurredAt(appPreferences.getLongValue("movie"))
        map["movie"] = movieOccurrence
        val reviewOccurrence: FeedOccurrence = FeedOccurrence()
        reviewOccurrence.setOccurredAt(appPreferences.getLongValue("review"))
        map["review"] = reviewOccurrence
        val eventOccurrence: FeedOccurrence = FeedOccurrence()
        eventOccurrence.setOccurredAt(appPreferences.getLongValue("event"))
        map["event"] = eventOccurrence
        return feedStates
    }

    /**
     * The full build runs on first load or when the pager has no adapter; later calls only refresh
     * the current tab. feedsLoaded is set before rebuildFilterBar, so showProgress stops showing
     * the spinner from this point on.
     */
    private fun applyFeedData(feedTabData: HomeScreenTab?) {
        if (!feedsLoaded || vpFeeds?.getAdapter() == null) {
            val currentTab = tabs?.get(selectedTabIndex)
            currentTab?.getId()
            feedsLoaded = true
            rebuildFilterBar()
            if (tabs != null) {
                if (vpFeeds != null) {
                    vpFeeds!!.setAdapter(FeedTabsPagerAdapter(getChildFragmentManager(), getContext(), tabs!!, feedTabData))
                }
                if (vpFeeds != null) {
                    // An offscreen limit equal to the tab count keeps a fragment alive for every
                    // page, so the adapter's fragments list can be indexed by page position
                    // elsewhere.
                    vpFeeds!!.setOffscreenPageLimit(tabs!!.size)
                }
                if (vpFeeds != null) {
                    // Old listeners are cleared first, so a rebuild does not stack several
                    // listeners that would each call selectTab.
                    vpFeeds!!.clearOnPageChangeListeners()
                    vpFeeds!!.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
                        override
                        fun onPageScrollStateChanged(i: Int) {
                        }

                        override
                        fun onPageScrolled(i: Int, f: Float, i2: Int) {
                        }

                        override
                        fun onPageSelected(i: Int) {
                            selectTab(i)
                        }
                    })
                }
            }
        } else {
            refreshCurrentTab(feedTabData)
        }
    }

    /**
     * Removes every chip and inflates one per tab in list order; tabs must not be null here. This
     * order is what lets updateFilterSelection match child index i with tabs[i].
     */
    private fun rebuildFilterBar() {
        var feedTab2: View
        if (flFeedFilter!=null) {
            flFeedFilter!!.setVisibility(View.VISIBLE)
        }
        if (flFeedFilter!=null) {
            flFeedFilter!!.removeAllViews()
        }
        val iterator: Iterator<*> = tabs!!.withIndex().iterator()
        while (iterator.hasNext()) {
            val  title: IndexedValue<*> = iterator.next() as IndexedValue<*>
            val filterTabPosition: Int = title.index
            val currentTab: Shortcut = title.value as Shortcut
            feedTab2 = getLayoutInflater().inflate(R.layout.feed_flow_item, null)
            val filterTitle: TextView? = feedTab2?.findViewById(R.id.textView) as TextView?
            val badgeView: View = feedTab2.findViewById<View>(R.id.badge_view)!!
            // The font is loaded from assets again for each chip each time the bar is rebuilt.
            filterTitle!!.setTypeface(Typeface.createFromAsset(getContext()!!.getAssets(), "fonts/primary_regular.ttf"))
            if (filterTabPosition==selectedTabIndex) {
                filterTitle?.setTextAppearance(getContext(), R.style.TextNewFilterSelectedAppearance)
                feedTab2.setBackgroundResource(R.drawable.feed_filter_selected_background)
            } else {
                filterTitle?.setTextAppearance(getContext(), R.style.TextNewFilterAppearance)
                feedTab2.setBackgroundResource(R.drawable.filter_un_selected_background)
            }
            // The position tag is how the click handler and updateFilterSelection map a chip back
            // to its tab index.
            filterTitle!!.setTag( filterTabPosition)
            val layoutParams: LinearLayout.LayoutParams  = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(0, 0, AppUtils.dpToPx(10), 0)
            feedTab2.setLayoutParams(layoutParams)
            filterTitle.setText( currentTab.getName())
            feedTab2.setOnClickListener(object: View.OnClickListener {
                override
                fun onClick(view: View) {
                    val selectedTabIndex: Int = getSelectedTab()
                    // A tap acts only when the tapped chip is not already selected. For example,
                    // with selection 0, tapping the chip tagged 2 sets the selection to 2, moves
                    // the pager to page 2 and restyles through selectTab. The pager's own page
                    // listener can also call selectTab with the same index.
                    if (filterTitle.getTag() !is Int || selectedTabIndex != (filterTitle.getTag() as Int?)!!.toInt()) {
                        setSelectedTab(filterTitle.getTag() as Int)
                        if (vpFeeds != null) {
                            vpFeeds!!.setCurrentItem(getSelectedTab())
                        }
                        this@HomeScreenFeedsFragment.selectTab(getSelectedTab())
                    }
                }
            })
            // Returning true consumes the long press, so no click fires after it.
            feedTab2.setOnLongClickListener(object: View.OnLongClickListener {
                override
                fun onLongClick(view: View): Boolean {
                    (getActivity() as ApiCallbacks?)?.showTabConfig(getTabs())
                    return true
                }
            })
            // An unread tab shows its badge unless it is the selected one.
            if (currentTab.isUnread && selectedTabIndex!=filterTabPosition) {
                badgeView.setVisibility(View.VISIBLE)
            } else {
                badgeView.setVisibility(View.GONE)
            }
            // This runs on every pass of the loop, so the selected tab is marked read once its
            // chip, or any earlier chip, has been built.
            tabs?.get(selectedTabIndex)?.setUnread(false)
            if (flFeedFilter!=null) {
                flFeedFilter!!.addView(feedTab2)
            }
        }
        // The reorder hint is scheduled only until the preference records that it has been set up
        // once.
        if (!prefManager.isTooltipForTabsReorderingShown()) {
            scheduleTooltip()
        }
    }

    override
    /**
     * A long press on the bar container opens the same tab configuration as a long press on a
     * chip. The hosting activity is cast to ApiCallbacks, so it has to implement that interface.
     */
    fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        if (flFeedFilter!=null) {
            flFeedFilter!!.setOnLongClickListener(object: View.OnLongClickListener {
                override
                fun onLongClick(view: View): Boolean {
                    (getActivity() as ApiCallbacks?)?.showTabConfig(getTabs())
                    return true
                }
            })
        }
    }

    override
    /**
     * ButterKnife fills the annotated view fields from the inflated layout, and the returned
     * Unbinder is kept for onDestroyView. getArguments()!! means the fragment must be created with
     * an arguments bundle.
     */
    fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        super.onCreateView(layoutInflater, viewGroup, bundle)
        val inflate: View? = layoutInflater.inflate(R.layout.fragment_home_screen_feeds, null)
        unbinder = ButterKnife.bind(this, inflate!!)
        rootLayout = inflate.findViewById<RelativeLayout>(R.id.root_layout)!!
        toolTipsManager = ToolTipsManager()
        val homeTab: TabList? = getArguments()!!.getParcelable("HOME_TAB")
        val tabPosition: Int = getArguments()!!.getInt("HOME_TAB_POSITION")
        return inflate
    }

    override
    /**
     * Unbinding sets the bound view fields back to null, which is why the rest of the code
     * null-checks flFeedFilter, vpFeeds and progressLayout.
     */
    fun onDestroyView() {
        super.onDestroyView()
        if (unbinder!=null) {
            unbinder!!.unbind()
        }
        unbinder = null
    }

    
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventTabFeedsUpdate: StoryListHolder) {
        eventTabFeedsUpdate.stories
        throw NullPointerException()
    }

    override
    /**
     * Feeds are fetched again on every resume; onPause cancels the request, so a paused fragment
     * never receives a result.
     */
    fun onResume() {
        super.onResume()
        fetchFeeds()
    }

    override
    fun onPause() {
        super.onPause()
        feedSubscription?.unsubscribe()
        feedSubscription = null
    }

    override
    fun onStart() {
        super.onStart()
        // The isRegistered checks are needed because EventBus throws when an object that is
        // already registered registers again.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    override
    fun onStop() {
        super.onStop()
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }
    }

    /**
     * The map is sent as a JSON object keyed by category; if the map were null, json would stay
     * null. doOnSubscribe shows the progress view, which showProgress allows only before the first
     * load, and doOnTerminate hides it after both success and error.
     */
    private fun fetchFeeds() {
        val latestFeedState: Map<String, FeedOccurrence>? = buildFeedRequest().latestFeedState
        var json: String? = null
        val gson = Gson()
        if (latestFeedState!=null) {
            json = gson.toJson(latestFeedState)
        }
        feedSubscription = ApiClient.getInstance().getMovieFeeds(json)!!.subscribeOn(Schedulers.io())!!.observeOn(AndroidSchedulers.mainThread())!!.doOnSubscribe(object: Action0 {
            override
            fun call() {
                showProgress()
            }
        })!!.doOnTerminate(object: Action0 {
            override
            fun call() {
                dismissDialogs()
            }
        })!!.subscribe(object: ErrorHandlingSubscriber<HomeScreenTab>() {
            protected override
            fun getContext(): Context {
                return this@HomeScreenFeedsFragment.getContext()!!
            }

            override
            fun onCompleted() {
            }

            override
            fun onError(th: Throwable) {
                // Errors are reported through ErrorHandlingSubscriber only before the first load.
                // Once the pager has content, a failed refresh is silent and the existing tabs
                // stay on screen.
                if (!isFeedsLoaded()) {
                    super.onError(th)
                }
            }

            protected override
            fun onRetry() {
                fetchFeeds()
            }

            override
            fun onNext(feedTabData: HomeScreenTab) {
                // A changed tab list clears feedsLoaded and resets the selection to 0 before
                // applyFeedData runs, which makes applyFeedData build a new adapter for the new
                // list instead of refreshing an old page.
                if (hasTabsChanged(feedTabData.tabs)) {
                    setFeedsLoaded(false)
                    setSelectedTab(0)
                    setTabs(feedTabData.tabs)
                    rebuildFilterBar()
                    applyFeedData(feedTabData)
                    return
                }
                setTabs(feedTabData.tabs)
                applyFeedData(feedTabData)
            }
        })
    }

    /**
     * Walks the chips by child index. It compares each chip's tag with the selection but reads
     * unread state from tabs at the same child index. For example, with three tabs, selection 1
     * and tab 2 unread: chip 1 gets the selected style and no badge, and tab 1 is marked read;
     * chip 0 is plain with no badge; chip 2 is plain and shows its badge.
     */
    private fun updateFilterSelection() {
        var num1: Int
        var childView: View
        tabs?.get(selectedTabIndex)?.getId()

        if (flFeedFilter!=null) {
            val childCount: Int = flFeedFilter!!.getChildCount()
            val i: Int = 0
            var num: Int = i
            while (true) {
                num1 = num
                if (num1>=childCount) {
                    break
                }
                childView = flFeedFilter!!.getChildAt(num1)
                val textView: TextView? = childView.findViewById(R.id.textView) as TextView?
                val unreadBadge: View = childView.findViewById<View>(R.id.badge_view)!!
                if ((textView!!.getTag() as Int).toInt()==selectedTabIndex) {
                    textView.setTextAppearance(getContext(), R.style.TextNewFilterSelectedAppearance)
                    childView.setBackgroundResource(R.drawable.feed_filter_selected_background)
                    unreadBadge.setVisibility(View.GONE)
                    if (tabs!!.get(selectedTabIndex)!!.isUnread) {
                        tabs?.get(selectedTabIndex)?.setUnread(false)
                    }
                } else {
                    if (tabs!![num1]!!.isUnread) {
                        unreadBadge.visibility = View.VISIBLE
                    } else {
                        unreadBadge.visibility = View.GONE
                    }
                    textView.setTextAppearance(getContext(), R.style.TextNewFilterAppearance)
                    childView.setBackgroundResource(R.drawable.filter_un_selected_background)
                }
                num = num1 + 1
            }
        }
    }

    /**
     * The unread flag is checked before updateFilterSelection runs, because that call marks the
     * selected tab as read. Reversing the order would stop the new-feeds button from appearing.
     * The adapter cast needs the pager to have a FeedTabsPagerAdapter already.
     */
    private fun selectTab(i: Int) {
        selectedTabIndex = i
        if (tabs!![i]!!.isUnread) {
            val fragment: Fragment? = (vpFeeds?.getAdapter() as FeedTabsPagerAdapter).fragments.get(selectedTabIndex)
            if (fragment != null && fragment is SyvovanFeedsSectionFragment) {
                (fragment as SyvovanFeedsSectionFragment?)?.showNewFeedsButton()
            }
        }
        updateFilterSelection()
    }

    /**
     * Does the same reset as onNext does for a changed tab list, but gives the new adapter no feed
     * data.
     */
    private fun resetTabs(shortcutList: List<Shortcut>) {
        feedsLoaded = false
        selectedTabIndex = 0
        tabs = shortcutList
        rebuildFilterBar()
        applyFeedData(null as HomeScreenTab?)
    }

    /**
     * The progress view is always hidden, while showProgress shows it only before the first load.
     */
    protected override fun dismissDialogs() {
        if (progressLayout!=null) {
            progressLayout!!.hide()
        }
    }

    protected override fun showProgress() {
        if (!feedsLoaded && progressLayout!=null) {
            progressLayout!!.show()
        }
    }

    override
    protected fun getScreenName(): String {
        return " "
    }

    /**
     * Plays media in the fragment of the current page. It does nothing when the pager or adapter
     * is null or the page is not a SyvovanFeedFragment.
     */
    fun reloadCurrentFeed() {
        if (vpFeeds != null) {
            val currentItem: Int = vpFeeds!!.getCurrentItem()
            if (vpFeeds?.getAdapter() != null) {
                val fragment: Fragment? = (vpFeeds?.getAdapter() as FeedTabsPagerAdapter).fragments.get(currentItem)
                if (fragment != null && fragment is SyvovanFeedFragment) {
                    (fragment as SyvovanFeedFragment).playVisibleMedia()
                }
            }
        }
    }

    /**
     * The hint is drawn inside rootLayout below the given chip. It closes after 5 seconds, or
     * earlier on any touch of the root layout set up by scheduleTooltip.
     */
    private fun showLongPressHint(view: View) {
        val context: Context = getContext()!!
        val builder: ToolTip.Builder = ToolTip.Builder(context, view, this.rootLayout, "Long press on any tab to rearrange the order", ToolTip.POSITION_BELOW)
        builder.setBackgroundColor(resources.getColor(R.color.color_orange))
        builder.setAlign(ToolTip.ALIGN_LEFT)

        toolTipsManager.show(builder.build())

        Handler().postDelayed(object: Runnable {
            override
            fun run() {
                toolTipsManager.dismissAll()
            }
        }, 5000)
    }

    fun getSelectedTab(): Int {
        return selectedTabIndex
    }

    fun getTabs(): List<Shortcut>? {
        return tabs
    }

    fun isFeedsLoaded(): Boolean {
        return feedsLoaded
    }

    /**
     * Compares the Gson JSON of both lists, ignoring case. On the first response, tabs is null and
     * serialises as "null", which differs from any list's JSON, so that response always counts as
     * changed. A difference in order, or in any serialised Shortcut field, also counts.
     */
    fun hasTabsChanged(list: List<Shortcut>?): Boolean {
        val gson: Gson? = Gson()
        return !gson!!.toJson(tabs).equals(gson!!.toJson(list), true)
    }

    /**
     * Used when the pager already exists. If the current page is a SyvovanFeedsSectionFragment
     * with no pending feeds and the tab is unread, the page shows its new-feeds button. The chips
     * are then restyled, which marks the selected tab as read.
     */
    private fun refreshCurrentTab(feedTabData: HomeScreenTab?) {
        val currentTabObj: Shortcut? = tabs?.get(selectedTabIndex)
        if (currentTabObj!=null) {
            val currentFragment: Fragment? = (vpFeeds?.getAdapter() as FeedTabsPagerAdapter).fragments.get(selectedTabIndex)
            if (currentFragment is SyvovanFeedsSectionFragment) {
                if (!(currentFragment as SyvovanFeedsSectionFragment).hasPendingFeeds()) {
                    feedTabData?.feeds
                    val shouldShowBadge: Boolean = currentTabObj.isUnread
                    if (shouldShowBadge) {
                        (currentFragment as SyvovanFeedsSectionFragment).showNewFeedsButton()
                    }
                }
            }
            updateFilterSelection()
        }
    }

    /**
     * Pauses media on the current page, the counterpart of reloadCurrentFeed; it does nothing when
     * the pager or adapter is null or the page is not a SyvovanFeedFragment.
     */
    fun refreshCurrentFeedData() {
        if (vpFeeds != null) {
            val currentItem: Int = vpFeeds!!.getCurrentItem()
            if (vpFeeds?.getAdapter() != null) {
                val fragment: Fragment? = (vpFeeds?.getAdapter() as FeedTabsPagerAdapter).fragments.get(currentItem)
                if (fragment != null && fragment is SyvovanFeedFragment) {
                    (fragment as SyvovanFeedFragment).pauseVisibleMedia()
                }
            }
        }
    }

    fun setFeedsLoaded(feedsLoaded: Boolean) {
        this.feedsLoaded = feedsLoaded
    }

    fun setSelectedTab(index: Int) {
        selectedTabIndex = index
    }

    fun setTabs(tabs: List<Shortcut>?) {
        this.tabs = tabs
    }

    /**
     * Delivered on the main thread. The posted list replaces the tabs, resets the selection to 0
     * and rebuilds both the chips and the pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(shortcutList: List<Shortcut?>) {
        resetTabs(shortcutList as List<Shortcut>)
    }

}
