/*
 * Shows a swipeable pager of story pages built from an AccountList passed in the intent, opening
 * at the requested position. A swipe-to-dismiss layout pauses the visible page's progress while a
 * swipe is under way, resumes it when the swipe is cancelled and closes the screen once the swipe
 * completes. Each page change marks the page being left and restarts stories on the new page.
 * StoryMoveEvents arrive over EventBus only between onStart and onStop, and they step the pager or
 * close the screen at either end.
 */
package com.syvovan.android.activities

import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.syvovan.android.R
import com.syvovan.android.StoryMoveEvent
import com.syvovan.android.adapters.StoryDetailsStateAdapter
import com.syvovan.android.api.data.feed.AccountList
import com.syvovan.android.fragments.HomeScreenStoryDetailsFragment
import com.syvovan.android.prefs.AppPreferences
import com.syvovan.android.views.SwipeableLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeScreenStoryDetailsActivity : StatsBottomSheetActivity() {
    /**
     * Holds the ButterKnife binding so onDestroy can release it.
     */
    private var unbinder: Unbinder? = null

    @BindView(R.id.swipe_to_dismiss_view)
    @JvmField
    var swipeToDismissView: SwipeableLayout? = null

    @BindView(R.id.view_pager)
    @JvmField
    var viewPager: ViewPager2? = null

    /**
     * Comes from the intent extra; while it is null, StoryMoveEvents do nothing.
     */
    private var storiesResponse: AccountList? = null

    private var eventBus: EventBus = EventBus.getDefault()

    /**
     * Stays -1 until the page callback first reports a page, then records the page last selected
     * so that page can be marked when it is left.
     */
    var currentPosition = -1

    override fun getThemeStyle(): Int {
        // Maps the stored theme name to a translucent style; a missing or unrecognised value falls
        // back to the white style.
        val themeSetting = AppPreferences.getInstance().getThemeSetting("theme")
        return if (themeSetting != null) {
            when (themeSetting) {
                "Dark" -> R.style.SyvovanAppThemeTranslucent_Dark
                "Grey" -> R.style.SyvovanAppThemeTranslucent_Grey
                "Moon Dark" -> R.style.SyvovanAppThemeTranslucent_Blue
                else -> R.style.SyvovanAppThemeTranslucent_White
            }
        } else {
            R.style.SyvovanAppThemeTranslucent_White
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_screen_story)
        // Binding has to happen before the listeners below use swipeToDismissView and viewPager,
        // or those fields stay null.
        unbinder = ButterKnife.bind(this)
        initViews()


        //pause or resume story on swipe
        swipeToDismissView?.setOnLayoutCloseListener(object :
            SwipeableLayout.OnLayoutCloseListener {
            override fun onSwipeStarted() {
                // If the pager is not bound, there is no page to pause, so the callback returns.
                val position = viewPager?.currentItem ?: return
                val fragment =
                    (viewPager?.adapter as StoryDetailsStateAdapter).getFragmentAt(position)

                if (fragment is HomeScreenStoryDetailsFragment) {
                    fragment.pauseProgress()
                }
            }

            override fun onLayoutClosed() {
                finish()
                // Passing zero animations stops a second transition from playing after the swipe
                // has already moved the layout away.
                overridePendingTransition(0, 0);
            }

            override fun onSwipeCancelled() {
                val position = viewPager?.currentItem ?: return
                val fragment =
                    (viewPager?.adapter as StoryDetailsStateAdapter).getFragmentAt(position)
                if (fragment is HomeScreenStoryDetailsFragment) {
                    fragment.resumeProgress()
                }
            }
        })


        // Reads the keys "HOME_SCREEN_STORIES" and "SELECTED_POSITION"; a missing position
        // defaults to the first page.
        storiesResponse = intent.getParcelableExtra<AccountList>("HOME_SCREEN_STORIES")
        val selectedPosition = intent.getIntExtra("SELECTED_POSITION", 0)

        viewPager?.adapter = storiesResponse?.let { StoryDetailsStateAdapter(this, it) }
        // Setting the limit to the story count keeps neighbouring pages created, so getFragmentAt
        // can find fragments for pages next to the visible one.
        viewPager?.offscreenPageLimit = storiesResponse?.content?.size!!

        viewPager?.setCurrentItem(selectedPosition)

        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // On the first selection there is no earlier page to mark.
                if (currentPosition != -1) {
                    val fragment =
                        (viewPager?.adapter as StoryDetailsStateAdapter).getFragmentAt(
                            currentPosition)
                    if (fragment is HomeScreenStoryDetailsFragment) {
                        // Marks the story of the page being left before the new position is
                        // recorded.
                        fragment.markStoryEventSent()
                    }

                }
                currentPosition = position

                val fragment =
                    (viewPager?.adapter as StoryDetailsStateAdapter).getFragmentAt(position)

                if (fragment is HomeScreenStoryDetailsFragment) {
                    // Restarts playback on the newly selected page.
                    fragment.restartStories()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        unbinder?.unbind()
    }

    /**
     * Steps one page in the event's direction, or finishes at either end; with three stories, next
     * at position 2 fails 3 < 3 and finishes, and previous at position 0 also finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: StoryMoveEvent) {
        storiesResponse?.let { storyResponse ->
            viewPager?.let { viewPager ->
                var position = viewPager.currentItem

                if (event.isNext) {
                    if (position + 1 < storyResponse.content.size) {
                        viewPager.setCurrentItem(++position)
                    } else {
                        finish()
                    }
                } else {
                    if (position > 0) {
                        viewPager.setCurrentItem(--position)
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The guard prevents a second registration, which EventBus rejects, and ties event
        // delivery to the started state.
        if (!eventBus.isRegistered(this))
            eventBus.register(this)
    }

    override fun onStop() {
        super.onStop()
        if (eventBus.isRegistered(this))
            eventBus.unregister(this)
    }
}
