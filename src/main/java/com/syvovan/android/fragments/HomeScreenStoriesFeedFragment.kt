/*
 * Shows one feed item as a story page: title, description, media gallery and like, list and share
 * stats. onCreateView reads the feed and screenHash from the arguments. The first onResume then
 * calls bindFeed, which wires the touch handling, text, gallery and action buttons. Touches,
 * gallery readiness and button taps drive playback by posting StoryProgressEvent and
 * StoryFeedMoveEvent, tagged with screenHash, on the default EventBus. A local broadcast receiver,
 * registered while binding and unregistered in onDestroyView, keeps the share count current.
 */
package com.syvovan.android.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.airbnb.lottie.LottieAnimationView
import com.syvovan.android.BaseFragment
import com.syvovan.android.R
import com.syvovan.android.StoryFeedMoveEvent
import com.syvovan.android.StoryProgressEvent
import com.syvovan.android.activities.ImageViewerActivity
import com.syvovan.android.activities.ShareIntentBottomSheetActivity
import com.syvovan.android.activities.StatsBottomSheetActivity
import com.syvovan.android.api.data.model.Feed
import com.syvovan.android.callbacks.ActionCallback
import com.syvovan.android.callbacks.ApiCallbacks
import com.syvovan.android.channels.PlaybackState
import com.syvovan.android.gallery.MediaGalleryGrid
import com.syvovan.android.logging.RemoteLogger
import com.syvovan.android.prefs.AppPreferences
import com.syvovan.android.util.ApiRequests
import com.syvovan.android.util.AppUtils
import com.syvovan.android.util.MediaHelper
import org.greenrobot.eventbus.EventBus

/**
 * The host activity must implement ApiCallbacks, and must be a StatsBottomSheetActivity for
 * description taps; otherwise the `as` casts below throw ClassCastException.
 */
class HomeScreenStoriesFeedFragment : BaseFragment() {

    /**
     * This is the process-wide default bus, so each posted event carries screenHash to identify
     * this page among the others on the same bus.
     */
    val eventBus = EventBus.getDefault()

    @BindView(R.id.layout_stats)
    @JvmField
    var layoutStats: RelativeLayout? = null

    @BindView(R.id.fav_count)
    @JvmField
    var favouriteCount: TextView? = null

    @BindView(R.id.lists_count)
    @JvmField
    var listCount: TextView? = null

    @BindView(R.id.share_count)
    @JvmField
    var shareCount: TextView? = null

    @BindView(R.id.btn_add_to_list)
    @JvmField
    var addToList: ImageView? = null

    @BindView(R.id.btn_share)
    @JvmField
    var share: ImageView? = null

    @BindView(R.id.btn_favorite)
    @JvmField
    var favourites: LottieAnimationView? = null

    //Controls
    @BindView(R.id.ll_root_view)
    @JvmField
    var llRootView: RelativeLayout? = null

    @BindView(R.id.tv_feed_name)
    @JvmField
    var tvFeedName: TextView? = null

    @BindView(R.id.gallery_view_holder)
    @JvmField
    var galleryViewHolder: FrameLayout? = null

    @BindView(R.id.media_grid)
    @JvmField
    var mediaGrid: MediaGalleryGrid? = null

    @BindView(R.id.switcher_layout)
    @JvmField
    var switcherLayout: FrameLayout? = null

    @BindView(R.id.tv_description)
    @JvmField
    var tvDescription: TextView? = null

    private var butterknifeUnbinder: Unbinder? = null
    var feed: Feed? = null
        private set
    /**
     * This stays null when there are no arguments; if the arguments lack the key, Bundle.getInt
     * yields 0.
     */
    var screenHash: Int? = null
        private set
    /**
     * Makes sure the view is bound once per view lifetime; onDestroyView resets it so a recreated
     * view is bound again.
     */
    private var started: Boolean = false
    /**
     * Set by a long press and cleared by the next ACTION_UP, so lifting the finger after a hold
     * resumes playback instead of moving to another page.
     */
    var paused: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflating with a null root means the layout's root layout params are not applied.
        val fragmentView = inflater.inflate(R.layout.fragment_home_screen_stories_feeds, null)
        butterknifeUnbinder = ButterKnife.bind(this, fragmentView)
        feed = arguments?.getParcelable<Feed>("feed")
        screenHash = arguments?.getInt("screenHash")
        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering happens before unbinding, while the fragment still has a context for
        // LocalBroadcastManager.
        unregisterShareReceiver()
        butterknifeUnbinder?.unbind()
        butterknifeUnbinder = null
        started = false
    }

    override fun onResume() {
        super.onResume()
        // The first resume after view creation binds everything, and binding posts START through
        // the gallery path; later resumes, such as returning from a launched activity, only
        // restart progress.
        if (!started) {
            started = true
            bindFeed()
        } else {
            eventBus.post(StoryProgressEvent(PlaybackState.START, screenHash))
        }
    }

    fun bindFeed() {
        // Setting the flag here too means a direct call to bindFeed stops the next onResume from
        // binding again.
        started = true
        registerShareReceiver()
        llRootView?.visibility = View.VISIBLE

        // Returning true consumes the long click; the paused flag then changes what the following
        // ACTION_UP does.
        llRootView?.setOnLongClickListener {
            eventBus.post(StoryProgressEvent(PlaybackState.PAUSE, screenHash))
            paused = true
            true
        }

        // A tap on the left half moves back, on the right half moves forward
        llRootView?.setOnTouchListener { _, event ->
            when {
                // Every press pauses progress, so playback holds while a finger is down.
                event.action == MotionEvent.ACTION_DOWN -> {
                    eventBus.post(StoryProgressEvent(PlaybackState.PAUSE, screenHash))
                }
                event.action == MotionEvent.ACTION_UP -> {
                    when {
                        // After a long press, the release posts RESUME and moves nowhere; after a
                        // short tap, paused is false and the release moves instead.
                        paused -> {
                            paused = false
                            eventBus.post(StoryProgressEvent(PlaybackState.RESUME, screenHash))
                        }
                        else -> {
                            // This uses the full screen width, not the view width; on a 1080 px
                            // screen a release at x=400 is below 540 and posts
                            // StoryFeedMoveEvent(false).
                            val width = resources.displayMetrics.widthPixels
                            if (event.x < width / 2) {
                                eventBus.post(StoryFeedMoveEvent(false, screenHash))
                            } else {
                                eventBus.post(StoryFeedMoveEvent(true, screenHash))
                            }
                        }
                    }
                }
                event.action == MotionEvent.ACTION_CANCEL -> {
                    eventBus.post(StoryProgressEvent(PlaybackState.RESUME, screenHash))
                }
            }
            // Returning false lets the view's own touch handling run, which is what detects the
            // long click above.
            false
        }

        feed?.let { feed ->
            val description =
                if (TextUtils.isEmpty(feed.body))
                    feed.ratingReview?.overall?.engagement?.review?.reviewSummary?.review
                else
                    feed.body

            // With hashtags present, AppUtils.setLinkedText renders the title and description;
            // otherwise both are set as plain text.
            if (feed.hashTags != null && feed.hashTags.size > 0) {

                if (!TextUtils.isEmpty(feed.title)) {
                    tvFeedName?.visibility = View.VISIBLE
                    AppUtils.setLinkedText(context, feed.hashTags, feed.title, tvFeedName, feed.titleContentType)
                } else {
                    tvFeedName?.visibility = View.GONE
                }


                if (!TextUtils.isEmpty(description)) {
                    AppUtils.setLinkedText(
                        context,
                        feed.hashTags,
                        description,
                        tvDescription,
                        feed.bodyContentType
                    )
                    tvDescription?.visibility = View.VISIBLE
                } else {
                    tvDescription?.visibility = View.GONE
                }

            } else {
                if (!TextUtils.isEmpty(feed.title)) {
                    tvFeedName?.text = feed.title
                } else {
                    tvFeedName?.visibility = View.GONE
                }

                if (!TextUtils.isEmpty(description)) {
                    tvDescription?.text = description
                    tvDescription?.visibility = View.VISIBLE
                } else {
                    tvDescription?.visibility = View.GONE
                }
            }

            // The listener reads the fragment's feed property, not the local copy, and pauses
            // progress while the summary shows.
            tvDescription?.setOnClickListener {
                (activity as StatsBottomSheetActivity).showFeedSummary(this@HomeScreenStoriesFeedFragment.feed)
                eventBus.post(StoryProgressEvent(PlaybackState.PAUSE, screenHash))
            }
            // Gallery binding is what eventually posts START for this page.
            bindMediaGallery(feed)
            bindFeedActions(feed)
        }
    }

    private fun bindMediaGallery(feed: Feed?) {
        // With no gallery or an empty one, progress starts at once and the gallery area is hidden.
        if (feed == null || feed.gallery == null || feed.gallery!!.content.size == 0) {
            eventBus.post(StoryProgressEvent(PlaybackState.START, screenHash))
            galleryViewHolder?.visibility = View.GONE
        } else {
            galleryViewHolder?.visibility = View.VISIBLE
            val gallery = feed.gallery
            // Without a renderFormat, nothing is shown in the grid and progress starts
            // immediately.
            if (gallery != null && gallery.renderFormat != null) {
                mediaGrid?.visibility = View.VISIBLE
                mediaGrid?.setClickListener(View.OnClickListener {
                    // The tapped view's tag holds the item index; an untagged view opens position
                    // 0.
                    val index = if (it.tag != null) it.tag as Int else 0
                    openImageViewer(feed, index)
                })
                mediaGrid?.setExtraPadding(64)
                // The first render format picks the grid layout, and the video flag comes from the
                // gallery's items.
                mediaGrid?.inflateGridType(
                    gallery.renderFormat[0],
                    AppUtils.isVideoItem(gallery)
                )
                // Here START is deferred until the grid calls ActionCallback.onAction, which is
                // tied to this fragment's lifecycle.
                mediaGrid?.bindFeedWithListener(feed, lifecycle, true,
                    object : ActionCallback {
                        override fun onAction() {
                            eventBus.post(StoryProgressEvent(PlaybackState.START, screenHash))
                        }

                    })

            } else {
                eventBus.post(StoryProgressEvent(PlaybackState.START, screenHash))
            }
        }
    }

    // Bumps the share count whenever a share is reported
    private val shareReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val feed = feed
            if (feed != null) {
                val shares = feed.shares
                // The pre-increment changes feed.shares.count in place, so later reads see it; for
                // example, 3 becomes 4 and shows the plural text for 4. A null shares object shows
                // 0.
                val shareCount = if (shares != null) ++shares.count else 0
                AppUtils.setTextWithPrimaryFont(
                    this@HomeScreenStoriesFeedFragment.shareCount, context.resources.getQuantityString(
                        R.plurals.share_count,
                        shareCount, shareCount
                    ), shareCount
                )
            }
        }
    }

    private fun bindFeedActions(feed: Feed) {
        // Nothing is bound when the fragment is detached.
        val context = context ?: return

        layoutStats?.visibility = View.VISIBLE
        val callbacks: ApiCallbacks = activity as ApiCallbacks

        //Like
        val likeCount = feed.userLikes?.count ?: 0
        AppUtils.setTextWithPrimaryFont(
            favouriteCount, context.resources.getQuantityString(
                R.plurals.like_count,
                likeCount,
                likeCount
            ), likeCount
        )
        favourites?.setImageResource(if (feed.userLikes?.liked == true) R.drawable.like else R.drawable.unlike)
        favourites?.setOnClickListener {
            // A feed without userLikes ignores taps on the like button.
            val likes = feed.userLikes ?: return@setOnClickListener
            // Toggling flips the model in place: liked=false with count 10 becomes liked=true with
            // count 11 and plays the Lottie animation once; a second tap restores false and 10 and
            // shows the unlike image.
            val liked = !likes.liked
            likes.liked = liked
            if (liked) {
                likes.count++
                MediaHelper.playLottieOnce(R.raw.like, favourites)
            } else {
                likes.count--
                favourites?.setImageResource(if (liked) R.drawable.like else R.drawable.unlike)
            }
            AppUtils.setQuantityTextWithCount(
                this@HomeScreenStoriesFeedFragment.favouriteCount,
                R.plurals.like_count,
                feed.userLikes!!.count
            )
            // The new state is reported through RemoteLogger as a "/likes" request for this
            // feedId.
            sendLikeEvent(feed.feedId, liked)
        }

        favouriteCount?.setOnClickListener {
            // The likes list opens only when at least one like exists.
            if (callbacks != null && feed.userLikes != null && feed.userLikes!!.count > 0) {
                eventBus.post(StoryProgressEvent(PlaybackState.PAUSE, screenHash))
                callbacks.showLikes(feed.userLikes)
            }
        }

        // The description prefers a non-empty review summary over the body, hashtags are replaced
        // by names, and the title is prefixed with the owner's name, so owner "A" and title "T"
        // give "A - T".
        share?.setOnClickListener {
            eventBus.post(StoryProgressEvent(PlaybackState.PAUSE, screenHash))
            var shareTxtTitle = feed.title
            var shareDescription = feed.body
            val reviewedDescription = feed.ratingReview?.overall?.engagement?.review?.reviewSummary
            if (reviewedDescription != null && !TextUtils.isEmpty(reviewedDescription.review)) {
                shareDescription = reviewedDescription.review
            }
            if (feed.hashTags != null && feed.hashTags.size > 0) {
                shareTxtTitle =
                    AppUtils.replaceHashtagsWithNames(feed.hashTags, shareTxtTitle)
                shareDescription = AppUtils.replaceHashtagsWithNames(
                    feed.hashTags,
                    shareDescription
                )
            }
            // With no context attached, the share sheet is not started, but progress is still
            // paused.
            this@HomeScreenStoriesFeedFragment.context?.let {
                it.startActivity(
                    ShareIntentBottomSheetActivity.createIntent(
                        this@HomeScreenStoriesFeedFragment.context,
                        "feed_share",
                        feed.shareUrl,
                        AppPreferences.getInstance().userId,
                        feed.feedId,
                        (feed.owner?.let { it.name + " - " } ?: "") + shareTxtTitle,
                        shareDescription,
                        feed.shareImageUrl
                    )
                )
            }
        }

        shareCount?.setOnClickListener {
            // A null shares object counts as 0, so no share list opens.
            if (callbacks != null && (feed.shares?.count ?: 0) > 0) {
                eventBus.post(StoryProgressEvent(PlaybackState.PAUSE, screenHash))
                callbacks.showShares(feed.shares)
            }
        }

        addToList?.setOnClickListener {
            if (callbacks != null) {
                eventBus.post(StoryProgressEvent(PlaybackState.PAUSE, screenHash))
                // Opens the list picker for this item, with the type "feed".
                callbacks.showSyvovanListPicker(feed.feedId, "feed")
            }
        }

        // When lists is null the count is hidden; otherwise the icon shows whether the item is
        // already in the user's lists.
        if (feed.lists != null) {
            listCount?.visibility = View.VISIBLE
            addToList?.setImageResource(if (feed.lists!!.isExistsInMyLists) R.drawable.ic_watchlist_orange else R.drawable.ic_watchlist)
            AppUtils.setQuantityTextWithCount(
                listCount,
                R.plurals.list_count,
                feed.lists!!.count
            )
            listCount?.setOnClickListener {
                if (feed.lists!!.count > 0) {
                    eventBus.post(StoryProgressEvent(PlaybackState.PAUSE, screenHash))
                    callbacks.showSyvovanLists(feed.lists)
                }
            }
        } else {
            listCount?.visibility = View.GONE
        }
        // This sets the initial share count; shareReceiver updates it after each reported share.
        val shareCount = feed.shares?.count ?: 0
        AppUtils.setTextWithPrimaryFont(
            this@HomeScreenStoriesFeedFragment.shareCount, context.resources.getQuantityString(
                R.plurals.share_count,
                shareCount, shareCount
            ), shareCount
        )
    }

    private fun sendLikeEvent(feedId: String, liked: Boolean) {
        // A new RemoteLogger is created with the current context on every call.
        RemoteLogger(context).logRequest(ApiRequests.setLikeOrFollowState("/likes", feedId, liked))
    }

    /**
     * Opens the viewer at the tapped position; progress is paused even when no context is
     * attached.
     */
    protected fun openImageViewer(feed: Feed, position: Int) {
        context?.let {
            ImageViewerActivity.startViewerWithFeed(
                it,
                feed.gallery,
                feed.title,
                position,
                feed.feedId
            )
        }
        eventBus.post(StoryProgressEvent(PlaybackState.PAUSE, screenHash))
    }

    fun registerShareReceiver() {
        context?.let {
            val broadcaster = LocalBroadcastManager.getInstance(it)
            // LocalBroadcastManager delivers only broadcasts sent inside this app's process with
            // the action "share_broadcast_event".
            broadcaster.registerReceiver(shareReceiver, IntentFilter("share_broadcast_event"))
        }
    }

    fun unregisterShareReceiver() {
        context?.let {
            val broadcaster = LocalBroadcastManager.getInstance(it)
            broadcaster.unregisterReceiver(shareReceiver)
        }
    }
}
