/*
 * Plays one account's story as a horizontal pager of feeds, with a row of progress bars that fill
 * over time. On the first onResume, loadStories fetches the feeds for the selected story, and
 * onNext hands them to setFeeds and bindStory. bindStory fills the header, installs the pager
 * adapter and page callback, and builds one bar per feed. Each ProgressRunnable tick advances the
 * bar for its page and, once the bar is full, calls showNextFeed. Moving past either end posts a
 * StoryMoveEvent instead of paging. Touches and EventBus events pause, resume or restart the timer
 * through the shared isPaused flag and progressRunnable, and the timer only exists once
 * startProgressTimer has run.
 */
package com.syvovan.android.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.google.gson.Gson
import com.syvovan.android.BaseFragment
import com.syvovan.android.EmptyHolder
import com.syvovan.android.R
import com.syvovan.android.StoryFeedMoveEvent
import com.syvovan.android.StoryMoveEvent
import com.syvovan.android.StoryProgressEvent
import com.syvovan.android.adapters.HomeFeedsStateAdapter
import com.syvovan.android.api.data.feed.AccountList
import com.syvovan.android.api.data.feed.FeedContainer
import com.syvovan.android.api.data.model.Feed
import com.syvovan.android.channels.PlaybackState
import com.syvovan.android.logging.RemoteLogger
import com.syvovan.android.network.ApiClient
import com.syvovan.android.prefs.AppPreferences
import com.syvovan.android.util.ApiRequests
import com.syvovan.android.util.AppUtils
import com.syvovan.android.util.ErrorHandlingSubscriber
import com.syvovan.android.views.imageloader.ImageLoaderType
import com.syvovan.android.views.imageloader.SyvovanImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class HomeScreenStoryDetailsFragment : BaseFragment() {
    @BindView(R.id.rl_root)
    @JvmField
    var rlRoot: RelativeLayout? = null

    @BindView(R.id.vp_feeds)
    @JvmField
    var vpFeeds: ViewPager2? = null

    @BindView(R.id.ll_progress_bar_container)
    @JvmField
    var llProgressContainer: LinearLayout? = null

    @BindView(R.id.iv_avatar)
    @JvmField
    var ivAvatar: SyvovanImageView? = null

    @BindView(R.id.tv_name)
    @JvmField
    var tvName: TextView? = null

    @BindView(R.id.tv_category)
    @JvmField
    var tvCategory: TextView? = null

    @BindView(R.id.tv_occurred_at)
    @JvmField
    var tvOccuredAt: TextView? = null

    @BindView(R.id.iv_time_icn)
    @JvmField
    var ivTimeIcon: ImageView? = null
    /**
     * Read from the fragment arguments; selectedPosition indexes stories.content to pick the
     * account whose feeds are shown.
     */
    private var stories: AccountList? = null
    private var selectedPosition = 0
    private var unbinder: Unbinder? = null
    private var feeds: List<Feed>? = null
    /**
     * Set by bindStory so that later onResume calls resume the timer instead of fetching again.
     */
    private var storiesLoaded = false
    var isLongPressed = false
    /**
     * Set when a StoryMoveEvent is posted or by markStoryEventSent; while true, onResume leaves
     * the timer stopped.
     */
    private var storyEventSent = false
    /**
     * Checked by ProgressRunnable on every tick; a paused tick returns without reposting, so the
     * chain stays stopped until something posts the runnable again.
     */
    var isPaused = false
        private set
    /**
     * Ticks run on the thread this fragment is created on, so ProgressRunnable can touch the bars
     * directly.
     */
    val progressHandler = Handler()
    private var progressRunnable: ProgressRunnable? = null
    private val eventBus = EventBus.getDefault()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_home_screen_story, null)
        unbinder = ButterKnife.bind(this, view)
        val bundle = arguments
        if (bundle != null) {
            stories = bundle.getParcelable("HOME_SCREEN_STORIES")
            selectedPosition = bundle.getInt("SELECTED_POSITION")
        }
        // The long-press flag tells the ACTION_UP branch below to resume the timer rather than
        // change page.
        rlRoot?.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                pauseProgress()
                isLongPressed = true
                return true
            }
        })
        // ACTION_DOWN always pauses; ACTION_UP after a tap pages by screen half, e.g. width 1080
        // and x 300 is under 540, so the previous feed shows. Returning false lets the view's own
        // handling run, which is what fires the long-click listener.
        rlRoot?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    pauseProgress()
                } else if (event.action == MotionEvent.ACTION_UP) {
                    if (isLongPressed) {
                        isLongPressed = false
                        resumeProgress()
                    } else {
                        val metrics = resources.displayMetrics
                        val width = metrics.widthPixels
                        if (event.x < width / 2) {
                            showPreviousFeed()
                        } else {
                            showNextFeed()
                        }
                    }
                } else if (event.action == MotionEvent.ACTION_CANCEL) {
                    resumeProgress()
                }
                return false
            }
        })
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Removing the pending tick stops ProgressRunnable from touching bars after the fragment is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (unbinder != null) {
            unbinder?.unbind()
        }
        if (progressRunnable != null) {
            progressHandler.removeCallbacks(progressRunnable!!)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EmptyHolder) {
        resumeProgress()
    }

    /**
     * Unregistering here and registering in onResume means EventBus events reach this fragment
     * only while it is resumed.
     */
    override fun onPause() {
        super.onPause()
        pauseProgress()
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
        // Only the first resume fetches; afterwards the existing timer is resumed unless a move to
        // another story was already posted.
        if (!storiesLoaded) {
            loadStories()
        } else {
            if (!storyEventSent) {
                resumeProgress()
            }
        }
    }

    /**
     * The story's api body may hold feedIds, which Gson serializes to a JSON string; without it
     * null is sent. The request runs on the io scheduler and delivers to the main thread, where
     * the views are touched.
     */
    private fun loadStories() {
        if (stories != null) {
            val currentStory = stories!!.content[selectedPosition]
            val params = currentStory.api.body
            val feedId = params["feedIds"]
            val gson = Gson()
            var feedIds: String? = null
            if (feedId != null) {
                feedIds = gson.toJson(feedId)
            }
            addSubscription(ApiClient.getInstance().fetchFeeds(currentStory.api.path, feedIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { dismissDialogs() }
                .doOnTerminate { showProgress() }
                .subscribe(object : ErrorHandlingSubscriber<FeedContainer?>() {
                    // Gives the error-handling subscriber this fragment's context.
                    override fun getContext(): Context? {
                        return this@HomeScreenStoryDetailsFragment.context
                    }

                    override fun onCompleted() {}
                    override fun onNext(feedContainer: FeedContainer?) {
                        setFeeds(feedContainer?.feeds?.content)
                        bindStory(feedContainer)
                    }
                }))
        }
    }

    /**
     * Avatar clicks open the summary screen of the owner of whichever feed the pager currently
     * shows, so the target follows paging rather than the feed shown at bind time.
     */
    private fun bindStory(feedContainer: FeedContainer?) {
        storiesLoaded = true
        if (stories != null) {
            val currentStory = stories!!.content[selectedPosition]
            if (tvName != null) {
                tvName?.text = currentStory.name
            }
            if (ivAvatar != null) {
                ivAvatar?.setImageLoaderType(ImageLoaderType.SMALL)
                ivAvatar?.loadImage(
                    AppUtils.withImageQuality(
                        currentStory.profilePic,
                        getString(R.string.thumbnail)
                    ), null
                )
                ivAvatar?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (feedContainer != null) {
                            val feeds = feedContainer.feeds
                            if (vpFeeds != null) {
                                val feedsList = feeds.content
                                val feedId = vpFeeds!!.currentItem
                                val feed = feedsList[feedId]
                                val selectedArtist = feed.owner
                                val intent = Intent(
                                    activity,
                                    AppUtils.getSummaryActivityClass(selectedArtist.relUrl)
                                )
                                intent.putExtra("artist", selectedArtist)
                                startActivity(intent)
                                pauseProgress()
                            }
                        }
                    }
                })
            }
        }
        feedContainer?.run {
            if (rlRoot != null) {
                rlRoot!!.visibility = View.VISIBLE
            }
            if (vpFeeds != null && feeds.content.isNotEmpty()) {
                // Setting the limit to the feed count keeps every page alive, e.g. 5 feeds gives a
                // limit of 5.
                vpFeeds!!.offscreenPageLimit = feeds.content.size
            }
            val fragmentActivity = activity
            if (fragmentActivity != null && vpFeeds != null) {
                // The fragment's hashCode goes to the adapter; the StoryProgressEvent and
                // StoryFeedMoveEvent handlers below accept events whose screenHash equals this
                // value.
                vpFeeds!!.adapter = HomeFeedsStateAdapter(
                    fragmentActivity,
                    context,
                    feeds.content,
                    this@HomeScreenStoryDetailsFragment.hashCode()
                )
            }
            if (vpFeeds != null) {
                // Each bindStory call registers another callback on the pager.
                vpFeeds!!.registerOnPageChangeCallback(PageChangeListener(this, this@HomeScreenStoryDetailsFragment))
            }
            // Built after the adapter so each bar index lines up with a pager position.
            buildProgressBars(feedContainer!!.feeds.content)
        }
    }

    private fun buildProgressBars(feeds: List<Feed>) {
        val resources = getResources()
        val metrics = resources.displayMetrics

        // bar width in dp: screen width minus 8dp gaps between bars and 32dp side padding
        val screenWidth = metrics.widthPixels / metrics.density
        val dividerSpace = 8 * (feeds.size - 1)
        val sidePadding = 32
        // Example: a 360dp-wide screen with 4 feeds gives dividers 24dp and bars (360 - 56) / 4 =
        // 76dp, later scaled by density to pixels. With no feeds the loop below runs zero times
        // and no bars are added.
        val progressWidth = (screenWidth - (sidePadding + dividerSpace)) / feeds.size
        for (i in 1..feeds.size) {
            val progressBar = ProgressBar(
                context,
                null,
                android.R.attr.progressBarStyleHorizontal
            )
            progressBar.isIndeterminate = false
            progressBar.max = 100
            progressBar.progress = 0
            progressBar.progressDrawable = context?.getDrawable(R.drawable.curved_progress_bar)
            val layoutParams =
                LinearLayout.LayoutParams((progressWidth * metrics.density).toInt(), (6 * metrics.density).toInt())
            // Every bar except the last gets the 8dp gap counted in dividerSpace.
            if (i != feeds.size) {
                layoutParams.rightMargin = (8 * metrics.density).toInt()
            }
            llProgressContainer?.addView(progressBar, layoutParams)
        }
    }

    /**
     * On the first page this hands off to the previous story; otherwise bars before the target are
     * filled and the pager steps back one.
     */
    fun showPreviousFeed() {
        if (vpFeeds != null) {
            if (vpFeeds!!.currentItem == 0) {
                postPreviousStoryEvent()
            } else {
                updateProgressBars(vpFeeds!!.currentItem - 1)
                vpFeeds!!.currentItem = vpFeeds!!.currentItem - 1
            }
        }
    }

    /**
     * On the last page (itemCount - 1) this hands off to the next story instead of paging.
     */
    fun showNextFeed() {
        if (vpFeeds != null) {
            val currentFeed = vpFeeds!!.currentItem
            if (vpFeeds!!.adapter != null && currentFeed == vpFeeds!!.adapter!!.itemCount - 1) {
                postNextStoryEvent()
            } else {
                Log.d("home screen story", "before position" + vpFeeds!!.currentItem)
                updateProgressBars(vpFeeds!!.currentItem + 1)
                vpFeeds!!.currentItem = vpFeeds!!.currentItem + 1
                Log.d("home screen story", "after position" + vpFeeds!!.currentItem)
            }
        }
    }

    private fun postNextStoryEvent() {
        storyEventSent = true
        EventBus.getDefault().post(StoryMoveEvent(true))
    }

    private fun postPreviousStoryEvent() {
        storyEventSent = true
        EventBus.getDefault().post(StoryMoveEvent(false))
    }

    /**
     * Bars before selectedPosition are set full and the rest empty; e.g. 4 bars and
     * selectedPosition 2 gives 100, 100, 0, 0. The parameter shadows the field of the same name.
     */
    private fun updateProgressBars(selectedPosition: Int) {
        if (llProgressContainer != null) {
            for (i in 1..llProgressContainer!!.childCount) {
                val progressBar = llProgressContainer!!.getChildAt(i - 1) as ProgressBar
                if (i - 1 < selectedPosition) {
                    progressBar.progress = 100
                } else {
                    progressBar.progress = 0
                }
            }
        }
    }

    /**
     * Both the flag and removeCallbacks are needed, because a tick that is already running checks
     * only the flag.
     */
    fun pauseProgress() {
        isPaused = true
        if (progressRunnable != null) {
            progressHandler.removeCallbacks(progressRunnable!!)
        }
    }

    /**
     * Does nothing to the bars until startProgressTimer has created a runnable; the first tick
     * runs 50 ms later.
     */
    fun resumeProgress() {
        isPaused = false
        if (progressRunnable != null) {
            progressHandler.postDelayed(progressRunnable!!, 50)
        }
    }

    /**
     * Fixed to one bar index when created. At 1 percent per 50 ms tick, a bar goes from 0 to 100
     * in about 100 ticks, roughly 5 seconds, then calls showNextFeed and stops reposting.
     */
    inner class ProgressRunnable constructor(private val position: Int) : Runnable {
        override fun run() {
            if (isPaused) {
                return
            }
            val progressBar = llProgressContainer?.getChildAt(position) as? ProgressBar
            if (progressBar != null) {
                if (progressBar.progress < 100) {
                    progressBar.progress = progressBar.progress + 1
                    progressHandler.postDelayed(this, 50)
                } else {
                    showNextFeed()
                }
            }
        }
    }

    /**
     * Closing ends the host activity rather than just this fragment.
     */
    @OnClick(R.id.iv_close)
    fun onCloseClick() {
        if (activity != null) {
            activity!!.finish()
        }
    }

    /**
     * Logs a view with a Unix-seconds timestamp when the feed has a non-empty id. If the matching
     * entry in the story's own feed list is unread, the id is appended to a comma-separated
     * preference, e.g. "a,b" plus "c" becomes "a,b,c". Position indexes both lists.
     */
    protected fun markFeedRead(position: Int) {
        if (feeds != null) {
            val feed = feeds!![position]
            if (feed != null) {
                val feedId = feed.feedId
                if (feedId != null && feedId.isNotEmpty()) {
                    val logger = RemoteLogger(context)
                    logger.logRequest(
                        ApiRequests.recordView(
                            feedId,
                            (System.currentTimeMillis() / 1000).toInt()
                        )
                    )
                }
                if (stories != null && stories!!.content != null) {
                    val currentStory = stories!!.content[selectedPosition]
                    if (currentStory != null && currentStory.feeds != null && currentStory.feeds.content != null) {
                        val currentFeed = currentStory.feeds.content[position]
                        if (currentFeed != null && !currentFeed.read) {
                            val preference = AppPreferences.getInstance()
                            var readFeeds = preference.getStringValue(
                                "PREF_HOME_STORIES_READ_FEEDS"
                            )
                            readFeeds = if (!TextUtils.isEmpty(readFeeds)) "$readFeeds,$feedId" else feedId
                            preference.putString("PREF_HOME_STORIES_READ_FEEDS", readFeeds)
                        }
                    }
                }
            }
        }
    }

    /**
     * A nested class holding the fragment explicitly; on each page change it shows category and
     * time only when their display text is non-empty, then marks that feed read.
     */
    private class PageChangeListener constructor(
        private val feedContainer: FeedContainer,
        private val fragment: HomeScreenStoryDetailsFragment
    ) : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            Log.d("home screen story", "page selected position$position")
            val feeds = feedContainer.feeds.content
            val feed = feeds[position]
            if (!TextUtils.isEmpty(feed.categoryPathDisplay) && fragment.tvCategory != null) {
                fragment.tvCategory!!.text = feed.categoryPathDisplay
                fragment.tvCategory!!.visibility = View.VISIBLE
            } else {
                if (fragment.tvCategory != null) {
                    fragment.tvCategory!!.visibility = View.GONE
                }
            }
            if (!TextUtils.isEmpty(feed.occurredAtDisplay)) {
                if (fragment.ivTimeIcon != null) {
                    fragment.ivTimeIcon!!.visibility = View.VISIBLE
                }
                if (fragment.tvOccuredAt != null) {
                    fragment.tvOccuredAt!!.text = feed.occurredAtDisplay
                    fragment.tvOccuredAt!!.visibility = View.VISIBLE
                }
            } else {
                if (fragment.tvOccuredAt != null) {
                    fragment.tvOccuredAt!!.visibility = View.GONE
                }
                if (fragment.ivTimeIcon != null) {
                    fragment.ivTimeIcon!!.visibility = View.GONE
                }
            }
            fragment.markFeedRead(position)
        }
    }

    /**
     * Ignored before the feeds are bound; otherwise it clears every bar, returns to the first page
     * and starts a fresh timer there.
     */
    fun restartStories() {
        if (storiesLoaded) {
            updateProgressBars(0)
            if (vpFeeds != null) {
                vpFeeds!!.currentItem = 0
            }
            startProgressTimer()
        }
    }

    /**
     * Cancels any earlier runnable before creating one for the current page, so only this timer
     * keeps ticking.
     */
    private fun startProgressTimer() {
        if (vpFeeds != null) {
            val position = vpFeeds!!.currentItem
            isPaused = false
            if (progressRunnable != null) {
                progressHandler.removeCallbacks(progressRunnable!!)
            }
            progressRunnable = ProgressRunnable(position)
            progressHandler.postDelayed(progressRunnable!!, 50)
        }
    }

    fun setFeeds(feeds: List<Feed>?) {
        this.feeds = feeds
    }

    /**
     * Accepted when screenHash matches this fragment or equals 123. START restarts the timer on
     * the current page, RESUME continues it, and any other state pauses it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: StoryProgressEvent) {
        if (hashCode() != event.screenHash && event.screenHash != 123) {
            return
        }
        when (event.state) {
            PlaybackState.START -> startProgressTimer()
            PlaybackState.RESUME -> resumeProgress()
            else -> pauseProgress()
        }
    }

    /**
     * Only events addressed to this fragment's hashCode move the pager, by the same paths as taps.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: StoryFeedMoveEvent) {
        if (hashCode() != event.screenHash) {
            return
        }
        if (event.isNext) {
            showNextFeed()
        } else {
            showPreviousFeed()
        }
    }

    /**
     * Lets callers stop onResume from restarting the timer, as posting a story move does.
     */
    fun markStoryEventSent() {
        storyEventSent = true
    }
}
