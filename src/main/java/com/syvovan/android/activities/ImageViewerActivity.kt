/*
 * Shows a gallery of images, local images and YouTube videos in a full-screen pager, with counters
 * for likes, lists and shares. A launcher turns the Gallery into JSON in the extras. onCreate
 * reads it back, preferring saved state, then registers on EventBus, builds the pager in
 * setupPager and draws the panels for the start page with updatePageInfo. Each page is bound by
 * ImageAdapter.ViewHolder. A trailing "progress" item triggers loadMoreItems, which adds the next
 * page in place to the same content list the adapter holds. On each page change the resume time
 * resets, and after a one-second delay updateVideoPlayback arms the selected video and pauses the
 * others.
 */
package com.syvovan.android.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.igreenwood.loupe.Loupe
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.syvovan.android.ImageClickListener
import com.syvovan.android.SyvovanApplication
import com.syvovan.android.R
import com.syvovan.android.ViewIds
import com.syvovan.android.api.data.model.Feed
import com.syvovan.android.api.data.model.Gallery
import com.syvovan.android.api.data.model.GalleryItem
import com.syvovan.android.api.data.model.Metadata
import com.syvovan.android.api.data.catalog.FilterBundle
import com.syvovan.android.callback.ActionCallbacks
import com.syvovan.android.event.ListEvent
import com.syvovan.android.logging.RemoteLogger
import com.syvovan.android.network.ApiClient
import com.syvovan.android.network.ApiService
import com.syvovan.android.prefs.AppPreferences
import com.syvovan.android.util.ApiRequests
import com.syvovan.android.util.AppUtils
import com.syvovan.android.util.ErrorHandlingSubscriber
import com.syvovan.android.util.ImagePreloader
import com.syvovan.android.util.MediaHelper
import com.syvovan.android.util.YouTubePlayerController
import com.syvovan.android.views.ExtendedViewPager
import com.syvovan.android.views.imageloader.SyvovanImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.net.MalformedURLException
import java.net.URL

/**
 * On back the activity returns RESULT_OK with an isImageDeleted extra, so a fragment that opened
 * it through startViewerFromFragment can tell whether items were removed or list events arrived.
 */
class ImageViewerActivity : StatsBottomSheetActivity() {
    companion object {
        /**
         * These keys serve both the launch extras and onSaveInstanceState, so onCreate reads
         * either source with the same calls.
         */
        private const val ARGS_GALLERY = "ARGS_GALLERY"
        private const val ARGS_GALLERY_TITLE = "ARGS_GALLERY_TITLE"
        private const val ARGS_GALLERY_FEED_ID = "ARGS_GALLERY_FEED_ID"
        private const val ARGS_INITIAL_POSITION = "ARGS_INITIAL_POSITION"
        private const val ARGS_PLAYER_CURRENT_TIME = "ARGS_PLAYER_CURRENT_TIME"
        private const val ARGS_ENABLE_DELETE = "ARGS_ENABLE_DELETE"
        private const val ARGS_IS_FOR_SEQUENCE_PLAY = "ARGS_IS_FOR_SEQUENCE_PLAY"
        private const val ARGS_ENABLE_IS_FROM = "ARGS_ENABLE_IS_FROM"
        private const val ARGS_IS_IMAGE_DELETED = "ARGS_IS_IMAGE_DELETED"

        /**
         * The gallery travels as a Gson JSON string rather than a Parcelable. The resume time is
         * 0, so a video on the start page plays from the beginning.
         */
        @JvmStatic
        fun startViewer(context: Context, gallery: Gallery, galleryTitle: String, position: Int) {
            val intent = Intent(context, ImageViewerActivity::class.java)
            val extras = Bundle()
            extras.putString(ARGS_GALLERY, Gson().toJson(gallery))
            extras.putString(ARGS_GALLERY_TITLE, galleryTitle)
            extras.putInt(ARGS_INITIAL_POSITION, position)
            extras.putInt(ARGS_PLAYER_CURRENT_TIME, 0)
            intent.putExtras(extras)
            context.startActivity(intent)
        }

        /**
         * Same as startViewer, but playerCurrentTime seeds the second that updateVideoPlayback and
         * onReady pass to seekAfterDelay for the start page. For example, 42 resumes the start
         * video at 42 seconds, until the user moves to another page.
         */
        @JvmStatic
        fun startViewerWithTime(
            context: Context,
            gallery: Gallery,
            galleryTitle: String,
            position: Int,
            playerCurrentTime: Int
        ) {
            val intent = Intent(context, ImageViewerActivity::class.java)
            val extras = Bundle()
            extras.putString(ARGS_GALLERY, Gson().toJson(gallery))
            extras.putString(ARGS_GALLERY_TITLE, galleryTitle)
            extras.putInt(ARGS_INITIAL_POSITION, position)
            extras.putInt(ARGS_PLAYER_CURRENT_TIME, playerCurrentTime)
            intent.putExtras(extras)
            context.startActivity(intent)
        }

        /**
         * A non-null feedId makes setupPager call loadFeed. The fetched feed's gallery is used
         * only if the JSON gallery could not be read.
         */
        @JvmStatic
        fun startViewerWithFeed(
            context: Context,
            gallery: Gallery,
            galleryTitle: String,
            position: Int,
            feedId: String
        ) {
            val intent = Intent(context, ImageViewerActivity::class.java)
            val extras = Bundle()
            extras.putString(ARGS_GALLERY, Gson().toJson(gallery))
            extras.putString(ARGS_GALLERY_TITLE, galleryTitle)
            extras.putInt(ARGS_INITIAL_POSITION, position)
            extras.putInt(ARGS_PLAYER_CURRENT_TIME, 0)
            extras.putString(ARGS_GALLERY_FEED_ID, feedId)
            intent.putExtras(extras)
            context.startActivity(intent)
        }

        fun startViewerForSequence(
            context: Context,
            gallery: Gallery,
            galleryTitle: String,
            position: Int,
            isForSequencePlay: Boolean
        ) {
            val intent = Intent(context, ImageViewerActivity::class.java)
            val extras = Bundle()
            extras.putString(ARGS_GALLERY, Gson().toJson(gallery))
            extras.putString(ARGS_GALLERY_TITLE, galleryTitle)
            extras.putInt(ARGS_INITIAL_POSITION, position)
            extras.putInt(ARGS_PLAYER_CURRENT_TIME, 0)
            extras.putBoolean(ARGS_IS_FOR_SEQUENCE_PLAY, isForSequencePlay)
            intent.putExtras(extras)
            context.startActivity(intent)
        }

        /**
         * enableDelete lets updatePageInfo offer the delete menu for "image" items. "localimage"
         * items get it only when isFrom equals "EDIT_PROFILE". The activity is started with
         * startActivity, so no request code is attached.
         */
        @JvmStatic
        fun startViewerForResult(
            context: Context,
            gallery: Gallery,
            galleryTitle: String,
            position: Int,
            enableDelete: Boolean,
            isFrom: String
        ) {
            val intent = Intent(context, ImageViewerActivity::class.java)
            val extras = Bundle()
            extras.putString(ARGS_GALLERY, Gson().toJson(gallery))
            extras.putString(ARGS_GALLERY_TITLE, galleryTitle)
            extras.putInt(ARGS_INITIAL_POSITION, position)
            extras.putInt(ARGS_PLAYER_CURRENT_TIME, 0)
            extras.putBoolean(ARGS_ENABLE_DELETE, enableDelete)
            extras.putString(ARGS_ENABLE_IS_FROM, isFrom)
            intent.putExtras(extras)
            context.startActivity(intent)
        }

        /**
         * Started through the fragment's startActivityForResult, so the fragment receives the
         * result intent built in onBackPressed under the given requestCode.
         */
        @JvmStatic
        fun startViewerFromFragment(
            context: Fragment,
            gallery: Gallery,
            galleryTitle: String,
            position: Int,
            enableDelete: Boolean,
            isFrom: String,
            requestCode: Int
        ) {
            val intent = Intent(context.getContext(), ImageViewerActivity::class.java)
            val extras = Bundle()
            extras.putString(ARGS_GALLERY, Gson().toJson(gallery))
            extras.putString(ARGS_GALLERY_TITLE, galleryTitle)
            extras.putInt(ARGS_INITIAL_POSITION, position)
            extras.putInt(ARGS_PLAYER_CURRENT_TIME, 0)
            extras.putBoolean(ARGS_ENABLE_DELETE, enableDelete)
            extras.putString(ARGS_ENABLE_IS_FROM, isFrom)
            intent.putExtras(extras)
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Single source of page data. Its content list is the same list object given to ImageAdapter,
     * so paging, removals and list events change what the pager shows once the adapter is
     * notified.
     */
    private var gallery: Gallery? = null
    /**
     * Read from the extras with a cast to String, so a launch must supply it.
     */
    private var galleryTitle = ""
    /**
     * Cleared after the first feed is applied in loadFeed, so a second setupPager call does not
     * fetch again.
     */
    private var feedId: String? = null
    /**
     * Starts as the launch or restored page and is then overwritten in onPageSelected, so it
     * tracks the selected page. Image listeners compare against it before starting the postponed
     * transition, and ViewerCallbacks.onAccept reads it.
     */
    private var initialPosition = 0
    /**
     * Second to seek to when the selected video becomes ready. onPageSelected resets it to 0 as
     * soon as the page index differs from the previous one.
     */
    private var playerCurrentTime = 0
    /**
     * Set while a next-page request is in flight. It stops a re-bound progress page from issuing a
     * second request, and it is cleared on success or error.
     */
    private var isLoading = false
    /**
     * Toggled only by ViewerCallbacks.onDismiss. updatePageInfo reads it, so a page change keeps
     * the panels hidden or shown as the user left them.
     */
    private var panelsVisible = true
    private var eventBus = EventBus.getDefault()
    /**
     * Created on first use in getCachedView, then kept for the life of the activity.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private lateinit var adapter: ImageAdapter
    /**
     * Set from the current item's shares in updatePageInfo and raised by shareReceiver. It lives
     * only on screen; the item's shares.count is not changed.
     */
    private var shareCount = 0
    /**
     * Each local "share_broadcast_event" adds one to the shown share count. For example, 3 shares
     * become "4" after one successful share. The receiver is registered only between onStart and
     * onStop.
     */
    private val shareReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val shareCountText = getCachedView(ViewIds.viewerShareCount) as TextView?
            shareCount++
            AppUtils.setQuantityText(shareCountText, R.plurals.share_count, shareCount)
        }
    }
    /**
     * Set by removeItem and by any list event that is not an add. It is saved across recreation
     * and returned to the caller in onBackPressed.
     */
    private var isImageDeleted = false
    private var enableDelete = false
    private var isForSequencePlay = false
    /**
     * Nullable because getString returns null when the extra is absent. updatePageInfo checks it
     * before comparing.
     */
    private var isFrom: String? = ""
    /**
     * super is not called. The activity always finishes with RESULT_OK and the flag, whichever way
     * back was reached.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("isImageDeleted", isImageDeleted)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Window features and flags are set before setContentView, then arguments are read, and only
     * then are the pager and panels built, since both read the parsed fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must run before any content is added to the window, so it comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY)
        super.onCreate(savedInstanceState)
        // Status bar, navigation bar and decor view are all painted black so no theme colour shows
        // around the media.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black))
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black))
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.black))
        //FULL SCREEN
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // A translucent pixel format lets the window blend with surface content such as the video
        // player.
        getWindow().setFormat(PixelFormat.TRANSLUCENT)
        /* Set FLAG_KEEP_SCREEN_ON, so that screen doesn't go to sleep */getWindow().addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        // The layout must be inflated before getCachedView is used, because the cache is filled by
        // findViewById.
        setContentView(R.layout.image_viewer_activity)
        // Saved state wins over the launch intent. After recreation the restored page, gallery
        // (with any loaded pages and its placeholder) and deleted flag are used instead of the
        // original extras.
        var extras = savedInstanceState
        if (extras == null) {
            extras = getIntent().getExtras()
        }
        // The class loader is set so any parcelable values in the bundle can be unpacked; the
        // gallery itself is read as a JSON string.
        extras?.classLoader = Gallery::class.java.classLoader
        if (extras != null) {
            val jsonUser = extras.getString(ARGS_GALLERY)
            if (jsonUser != null) {
                // When the gallery extra is absent or unreadable, gallery stays null. The pager is
                // then built only if loadFeed later supplies one.
                gallery = Gson().fromJson(jsonUser, Gallery::class.java)
            }
        }
        galleryTitle = extras?.getString(ARGS_GALLERY_TITLE) as String
        feedId = extras!!.getString(ARGS_GALLERY_FEED_ID)
        // Defaults to page 0. It is not checked against the list size, and updatePageInfo indexes
        // content with it directly.
        initialPosition = extras.getInt(ARGS_INITIAL_POSITION, 0)
        playerCurrentTime = extras.getInt(ARGS_PLAYER_CURRENT_TIME, 0)
        enableDelete = extras.getBoolean(ARGS_ENABLE_DELETE, false)
        isForSequencePlay = extras.getBoolean(ARGS_IS_FOR_SEQUENCE_PLAY, false)
        isFrom = extras.getString(ARGS_ENABLE_IS_FROM)
        isImageDeleted = extras.getBoolean(ARGS_IS_IMAGE_DELETED, false)
        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // onCreate path safe from that exception.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
        // setupPager runs first because it may append the progress placeholder, and updatePageInfo
        // then reads content at the start position.
        setupPager()
        updatePageInfo(initialPosition)
    }

    /**
     * Unregistering in onDestroy pairs with the registration in onCreate, so events stop once the
     * activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }
    }

    /**
     * Delivered on the main thread, so gallery items and views are changed without extra
     * synchronisation. Every item whose id matches the event id, ignoring case, is updated, and
     * index ends at the last match. An add event raises lists.count by one. Any other event type
     * lowers it and sets isImageDeleted. For example, count 2 becomes 3 on add and 1 otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ListEvent) {
        if (gallery != null) {
            // -1 means no item matched, in which case the panels are not redrawn.
            var index = -1
            gallery!!.content?.forEachIndexed { i, galleryItem ->
                if (galleryItem.id.equals(event.itemId, ignoreCase = true)) {
                    if (event.eventType.equals("SYVOVAN_LIST_ITEM_ADD_EVENT", ignoreCase = true)) {
                        galleryItem.lists.count = galleryItem.lists.count + 1
                    } else {
                        isImageDeleted = true
                        galleryItem.lists.count = galleryItem.lists.count - 1
                    }
                    galleryItem.lists.isExistsInMyLists = event.isSelected
                    index = i
                }
            }
            // Redraws the panels with the matching item's position so its watchlist icon and list
            // count show the new state.
            if (index != -1) {
                updatePageInfo(index)
            }
        }
    }

    /**
     * Stores every launch argument again, plus the current page as the start position. The
     * serialised gallery includes any placeholder, which setupPager checks for so it does not add
     * a second one.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ARGS_GALLERY_TITLE, galleryTitle)
        outState.putString(ARGS_GALLERY, Gson().toJson(gallery))
        outState.putString(ARGS_GALLERY_FEED_ID, feedId)
        outState.putBoolean(ARGS_ENABLE_DELETE, enableDelete)
        outState.putBoolean(ARGS_IS_FOR_SEQUENCE_PLAY, isForSequencePlay)
        outState.putString(ARGS_ENABLE_IS_FROM, isFrom)
        outState.putBoolean(ARGS_IS_IMAGE_DELETED, isImageDeleted)
        // Without the pager view only the plain fields are saved, and the restored page falls back
        // to the old start position.
        val pager = getCachedView(ViewIds.viewerPager) as ExtendedViewPager?
        if (pager != null) {
            outState.putInt(ARGS_INITIAL_POSITION, pager.getCurrentItem())
            // The ViewPager keeps neighbouring pages attached, so several children exist. Only the
            // one tagged with the current page number supplies the player time.
            for (r in 0..<pager.getChildCount()) {
                val child = pager.getChildAt(r)
                // The plain tag is the adapter position set in instantiateItem. The viewHolder tag
                // is set there too.
                if (child == null || child.getTag() != pager.getCurrentItem()) continue
                val viewHolder = child.getTag(R.id.viewHolder)
                if (viewHolder is ImageAdapter.ViewHolder) {
                    val playerController = viewHolder.playerController
                    if (playerController != null) {
                        // Saved only when a player controller exists, that is, when the current
                        // page is a video whose player has become ready.
                        outState.putInt(ARGS_PLAYER_CURRENT_TIME, playerController.getCurrentSecond())
                    }
                }
            }
        }
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach
     * shareReceiver.
     */
    override fun onStart() {
        super.onStart()
        val intentFilter = IntentFilter("share_broadcast_event")
        LocalBroadcastManager.getInstance(this).registerReceiver(shareReceiver, intentFilter)
    }

    /**
     * Unregistering in onStop means share broadcasts sent while the viewer is in the background
     * are not counted.
     */
    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver)
    }

    /**
     * The up action simply finishes, without the isImageDeleted result that onBackPressed sets.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Also called from loadFeed's onNext once a fetched gallery arrives, so it must cope with both
     * the first pass and a second pass after the gallery is filled.
     */
    private fun setupPager() {
        // The feed request is asynchronous, so this pass continues at once and returns below if no
        // gallery is known yet.
        if (feedId != null) {
            loadFeed(feedId!!)
        }
        // With no gallery there is no adapter to build, and the pager stays empty until loadFeed
        // calls back.
        if (gallery == null) {
            return
        }
        // When another page exists, a "progress" item is appended as the last page. Binding it
        // shows a spinner and calls loadMoreItems. For example, 20 items plus a next page URL give
        // 21 pages. The last-item check prevents a second placeholder when a restored gallery
        // already ends with one.
        if (!TextUtils.isEmpty(gallery!!.nextPageUrl) && gallery!!.content.lastOrNull()?.type != "progress") {
            // A bare GalleryItem whose only meaningful field is its type.
            val dummy = GalleryItem()
            dummy.type = "progress"
            gallery!!.content.add(dummy)
        }
        // The adapter keeps a reference to this same list, so items added in loadMoreItems appear
        // after notifyDataSetChanged.
        adapter = ImageAdapter(this, gallery!!.content, gallery?.metadata)
        (getCachedView(ViewIds.viewerPager) as ExtendedViewPager?)?.setAdapter(adapter)
        (getCachedView(ViewIds.viewerPager) as ExtendedViewPager?)
            ?.setCurrentItem(initialPosition)
        (getCachedView(ViewIds.viewerPager) as ExtendedViewPager?)
            ?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                // Leaving a page drops the stored resume time, so only the first page a launcher
                // or saved state named is resumed mid-video. Reselecting the same index keeps it.
                override fun onPageSelected(position: Int) {
                    if (initialPosition != position) {
                        playerCurrentTime = 0
                    }
                    initialPosition = position
                    // Deferred 1000 ms. A page whose player is not yet ready is still reached
                    // later, because onReady checks the autoPlay flag that this scan sets.
                    Handler().postDelayed({
                        updateVideoPlayback(position)
                    }, 1000)
                    // Draws the counter and action panels for the new page straight away; playback
                    // waits for the delayed call.
                    updatePageInfo(initialPosition)
                }

                override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
                }

                override fun onPageScrollStateChanged(p0: Int) {
                }

            })
        // Arms playback for the start page once, after the same one-second delay used on page
        // changes. It seeks to playerCurrentTime, which may come from startViewerWithTime or saved
        // state.
        Handler().postDelayed({
            updateVideoPlayback(initialPosition)
        }, 1000)
    }

    /**
     * Removes the item at the given position, drops gallery.count by one, and stores the whole
     * gallery on the saved profile, replacing the profile's gallery. For example, deleting page 1
     * of 3 leaves 2 items and a counter of "x / 2". Only "image" items are also deleted on the
     * server; "localimage" items are only removed here.
     */
    private fun removeItem(position: Int, item: GalleryItem) {
        isImageDeleted = true
        gallery?.content?.removeAt(position)
        gallery?.let { it.count = it.count - 1 }
        val preferenceManager = AppPreferences.getInstance()
        val userProfile = preferenceManager.getProfile()
        userProfile.gallery = gallery
        preferenceManager.saveProfile(userProfile)
        // Once the list is empty the viewer closes through onBackPressed, so the caller still
        // receives isImageDeleted as true.
        if (userProfile.gallery.content.size == 0) {
            onBackPressed()
        } else {
            ((getCachedView(ViewIds.viewerPager) as ExtendedViewPager).getAdapter() as ImageAdapter).setItems(
                userProfile.gallery.content
            )
            ((getCachedView(ViewIds.viewerPager) as ExtendedViewPager).getAdapter() as ImageAdapter).notifyDataSetChanged()
            // The adapter returns POSITION_NONE, so notifyDataSetChanged rebuilds every attached
            // page. The panels are then redrawn for whatever page the pager now shows.
            updatePageInfo((getCachedView(ViewIds.viewerPager) as ExtendedViewPager).getCurrentItem())
        }
        // The delete request is queued through RemoteLogger and is not awaited. The local removal
        // has already happened either way.
        if (item.type.equals("image")) {
            RemoteLogger(this).logRequest(
                ApiRequests.deleteGalleryItem(item.id)
            )
        }
    }

    /**
     * Goes through the attached pager children and, by their position tag, sets autoPlay only on
     * the selected page. The selected page seeks to playerCurrentTime and every other page's
     * player is paused. A holder whose player is not ready yet has no controller or player, so the
     * calls are skipped and its onReady applies the flag instead.
     */
    private fun updateVideoPlayback(selectedPage: Int) {
        // Returns quietly if the pager view cannot be found.
        val viewPager = getCachedView(ViewIds.viewerPager) as ExtendedViewPager? ?: return
        var child: View?
        for (r in 0..<viewPager.getChildCount()) {
            child = viewPager.getChildAt(r)
            if (child == null) continue
            // Only children bound by ImageAdapter carry a ViewHolder tag, so any other child is
            // ignored.
            val tag = viewPager.getChildAt(r).getTag(R.id.viewHolder)
            if (tag is ImageAdapter.ViewHolder) {
                val viewHolder = tag
                // The plain tag is the Int position set in instantiateItem; the cast relies on
                // every tagged child having it.
                val reselectedViewHolder = viewPager.getChildAt(r).getTag() as Int
                if (reselectedViewHolder == selectedPage) {
                    viewHolder.autoPlay = true
                    viewHolder.playerController?.seekAfterDelay(playerCurrentTime)
                } else {
                    viewHolder.autoPlay = false
                    viewHolder.youTubePlayer?.pause()
                }
            }
        }
    }

    /**
     * Every path returns false, and callers ignore the value. The counter reads "position+1 /
     * gallery.count" with only the first number in the accent colour. For example, position 9 with
     * count 12 gives "10 / 12", and the span covers two characters. The total comes from
     * gallery.count, not the content size, so the placeholder page is not counted.
     */
    private fun updatePageInfo(position: Int): Boolean {
        if (gallery != null) {
            val imageCountText = "${(position + 1)} / ${gallery!!.count}"
            val spannable = SpannableString(imageCountText)
            val color = AppUtils.getThemeColor(this, R.attr.themeAccentColor)
            spannable.setSpan(ForegroundColorSpan(color), 0, "${(position + 1)}".length, 0)
            (getCachedView(ViewIds.viewerImageCount) as TextView).setText(spannable)
            // position must be a valid index into content; this throws otherwise.
            val item = gallery!!.content[position]
            // Feed-linked images get the "go to feed" overflow menu. Other items get the delete
            // menu if allowed, and otherwise the overflow icon is hidden.
            if (item.type.equals("image") && item.feed?.feedId != null) {
                (getCachedView(ViewIds.viewerItemOverflow) as ImageView).setVisibility(View.VISIBLE)
                (getCachedView(ViewIds.viewerItemOverflow) as ImageView)
                    .setOnClickListener(
                        OverflowClickListener(
                            item,
                            this,
                            position
                        )
                    )
            } else {
                // && binds tighter than ||, so this reads as image, or localimage opened from
                // "EDIT_PROFILE", in both cases only when delete is enabled.
                if (enableDelete && (item.type.equals("image") || item.type
                        .equals("localimage") && !TextUtils.isEmpty(isFrom) && isFrom.equals(
                        "EDIT_PROFILE", ignoreCase = false
                    ))) {
                    (getCachedView(ViewIds.viewerItemOverflow) as ImageView).setVisibility(View.VISIBLE)
                    (getCachedView(ViewIds.viewerItemOverflow) as ImageView).setOnClickListener(
                        DeleteOverflowClickListener(
                            item, this, position
                        )
                    )
                } else {
                    (getCachedView(ViewIds.viewerItemOverflow) as ImageView).setVisibility(View.GONE)
                }
            }
            //update all elements
            if (item.type.equals("video") && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                (getCachedView(ViewIds.viewerTopPanel) as RelativeLayout).setVisibility(View.GONE)
                (getCachedView(ViewIds.viewerBottomPanel) as RelativeLayout).setVisibility(View.GONE)
            } else {
                // In landscape, video pages always hide both panels whatever panelsVisible says.
                // Only other pages follow the user's toggle.
                if (panelsVisible) {
                    (getCachedView(ViewIds.viewerTopPanel) as RelativeLayout).setVisibility(View.VISIBLE)
                    (getCachedView(ViewIds.viewerBottomPanel) as RelativeLayout).setVisibility(View.VISIBLE)
                } else {
                    (getCachedView(ViewIds.viewerTopPanel) as RelativeLayout).setVisibility(View.GONE)
                    (getCachedView(ViewIds.viewerBottomPanel) as RelativeLayout).setVisibility(View.GONE)
                }
                //update likes
                if (item.userLikes != null) {
                    // The like icon and count are shown only when the item carries like data, and
                    // are otherwise hidden.
                    val likeIcon = getCachedView(ViewIds.likeIcon) as LottieAnimationView?
                    likeIcon?.visibility = View.VISIBLE
                    val likeCount = getCachedView(ViewIds.likeCount) as TextView?
                    likeCount?.visibility = View.VISIBLE
                    AppUtils.setQuantityText(
                        getCachedView(ViewIds.likeCount) as TextView?,
                        R.plurals.like_count, item.userLikes.count
                    )
                    // Picks the filled or outline icon from the current liked state, so revisiting
                    // a page shows the right one.
                    val imageResource = when {
                        item.userLikes.liked -> R.drawable.like
                        else -> R.drawable.unlike_white
                    }
                    likeIcon?.setImageResource(imageResource)
                    // The listener is given the icon and count views so it can update them in
                    // place without a full redraw.
                    likeIcon?.setOnClickListener(LikeClickListener(item, likeIcon, likeCount))
                    likeCount?.setOnClickListener(
                        ShowLikesClickListener(
                            item, this, position
                        )
                    )
                } else {
                    (getCachedView(ViewIds.likeIcon) as LottieAnimationView?)?.visibility = View.GONE
                    (getCachedView(ViewIds.likeCount) as TextView?)?.visibility = View.GONE
                }
                //update lists
                if (item.lists != null) {
                    // List data decides both the count label and the watchlist button. Both are
                    // hidden when it is absent.
                    val listCount = getCachedView(ViewIds.listCount) as TextView?
                    listCount?.visibility = View.VISIBLE
                    listCount?.setOnClickListener(
                        ShowListsClickListener(
                            item, this, position
                        )
                    )
                    // isExistsInMyLists, which onMessageEvent keeps current, chooses the orange or
                    // white watchlist icon.
                    val info = item.lists
                    val watchlistButton = getCachedView(ViewIds.viewerWatchlistButton) as ImageView?
                    when {
                        info.isExistsInMyLists -> watchlistButton?.setImageResource(R.drawable.ic_watchlist_orange)
                        else -> watchlistButton?.setImageResource(R.drawable.ic_watchlist_white)
                    }
                    watchlistButton?.setOnClickListener(
                        WatchlistClickListener(
                            item, this, position
                        )
                    )
                    // The list count shown is the same lists.count that onMessageEvent raises or
                    // lowers.
                    AppUtils.setQuantityText(
                        getCachedView(ViewIds.listCount) as TextView?,
                        R.plurals.list_count, item.lists.count
                    )
                } else {
                    (getCachedView(ViewIds.viewerWatchlistButton) as ImageView?)?.visibility = View.GONE
                    (getCachedView(ViewIds.listCount) as TextView?)?.visibility = View.GONE
                }
                // Share button and count share one visibility: both show only when the item has
                // share data.
                val visibility = if (item.shares != null) View.VISIBLE else View.GONE
                (getCachedView(ViewIds.viewerShareButton) as ImageView?)?.visibility = visibility
                (getCachedView(ViewIds.viewerShareCount) as TextView?)?.visibility = visibility
                //update shares
                shareCount = if (item.shares == null) 0 else item.shares.count
                // shareCount was just reset from the item, so shareReceiver's later increments
                // start from this page's own count.
                AppUtils.setQuantityText(
                    getCachedView(ViewIds.viewerShareCount) as TextView?,
                    R.plurals.share_count, shareCount
                )
                (getCachedView(ViewIds.viewerShareButton) as ImageView)
                    .setOnClickListener(
                        ShareClickListener(
                            item, this, position
                        )
                    )
                (getCachedView(ViewIds.viewerShareCount) as TextView?)
                    ?.setOnClickListener(
                        ShowSharesClickListener(
                            item, this, position
                        )
                    )
                (getCachedView(ViewIds.viewerPager) as ExtendedViewPager)
                    .setImageClickListener(ViewerCallbacks(gallery!!, this, position))
                // The listener is set again on every redraw. Whenever the system clears the
                // fullscreen flag, for example when the user reveals the bars, both panels fade
                // back in.
                window.decorView
                    .setOnSystemUiVisibilityChangeListener { visibility: Int ->
                        if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                            showPanelAnimated(getCachedView(ViewIds.viewerTopPanel) as RelativeLayout)
                            showPanelAnimated(getCachedView(ViewIds.viewerBottomPanel) as RelativeLayout)
                        }
                    }
                // Returns here after the non-landscape-video branch. The landscape-video branch
                // falls through to the final return with the same value.
                return false
            }
        }
        return false
    }

    /**
     * Opens the share sheet with the item's share URL, the stored user id, the item id, two empty
     * strings and the share image URL, under the "gallery_item_share" type.
     */
    private fun shareFromViewer(context: Context, item: GalleryItem) {
        val id = item.shareUrl
        val preferenceManager = AppPreferences.getInstance()
        context.startActivity(
            ShareIntentBottomSheetActivity.createIntent(
                context, "gallery_item_share", id,
                preferenceManager.getUserId(), item.id, "", "", item.shareImageUrl
            )
        )
    }

    /**
     * The panel is made visible at alpha 0 first, so the fade runs from fully transparent to
     * opaque over 100 ms.
     */
    private fun showPanelAnimated(panel: RelativeLayout) {
        panel.visibility = View.VISIBLE
        panel.alpha = 0f
        panel.animate()
            .alpha(1.0f)
            .setDuration(100)
            .setInterpolator(AccelerateInterpolator())
            .start()
    }

    /**
     * The fade ends by setting the panel to GONE through HideLayoutRunnable, so hidden panels take
     * no space or touches.
     */
    private fun hidePanelAnimated(panel: RelativeLayout) {
        panel.animate()
            .alpha(0.0f)
            .withEndAction(HideLayoutRunnable(panel))
            .setDuration(100)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    /**
     * Looks each id up with findViewById only until a non-null view is cached. A missing id
     * returns null and is looked up again on the next call. Callers that cast without "?" will
     * throw if the view is absent.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Fetches the feed the viewer was opened from. Its gallery is shown when the viewer was given
     * none.
     */
    private fun loadFeed(feedId: String) {
        // Runs the request on the IO scheduler and delivers on the main thread, so onNext can
        // touch views and fields directly. addSubscription holds the subscription with the
        // activity's others.
        addSubscription(
            ApiClient.getInstance().getFeed(ApiClient.getBaseUrl() + "/feed?feedId=" + feedId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandlingSubscriber<Feed>() {
                    // The error-handling subscriber uses this context to show its error UI.
                    override fun getContext(): Context = this@ImageViewerActivity

                    override fun onCompleted() {
                    }

                    // Only a feed with a gallery, arriving while none is set, is applied. feedId
                    // is cleared before setupPager so that pass does not fetch again. The panels
                    // are then drawn for the stored start position.
                    override fun onNext(feed: Feed?) {
                        if (gallery == null && feed?.gallery != null) {
                            gallery = feed.gallery
                            this@ImageViewerActivity.feedId = null
                            setupPager()
                            updatePageInfo(initialPosition)
                        }
                    }
                })
        )
    }

    /**
     * Called when the progress placeholder is bound, and again through onRetry. It does nothing
     * without a gallery or a next page URL. isLoading is cleared on both success and error. A
     * failed request leaves the placeholder in place, so binding it again can trigger another
     * attempt.
     */
    fun loadMoreItems() {
        if (gallery == null || gallery!!.nextPageUrl == null) {
            return
        }
        isLoading = true
        val apiInterface: ApiService = ApiClient.getInstance()
        // The gallery's own headers are sent with the next page request.
        val values = gallery?.headers
        addSubscription(
            apiInterface.fetchMovieGroupsWithHeaders(values, gallery?.nextPageUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandlingSubscriber<FilterBundle>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        isLoading = false
                    }

                    override fun getContext(): Context = this@ImageViewerActivity

                    override fun onCompleted() {
                    }

                    override fun onNext(response: FilterBundle?) {
                        isLoading = false
                        if (gallery != null) {
                            // The last entry is the progress placeholder added when the next page
                            // URL was known, so it is removed before new items are added.
                            gallery!!.content?.removeAt(gallery!!.content.size - 1)
                            if (response != null && response.gallery?.content != null) {
                                // An empty page adds nothing and no new placeholder, so paging
                                // stops there. For example, 20 items plus a placeholder (21 pages)
                                // become 20. A 20-item page then makes 40, and if another next URL
                                // exists a new placeholder makes 41.
                                if (response.gallery.content.size > 0) {
                                    gallery!!.nextPage = response.gallery.nextPage
                                    // The next page URL is taken from the response before the
                                    // check below, so the placeholder is added only when a further
                                    // page exists.
                                    gallery!!.setNextPageRelUrl(response.gallery.nextPageUrl)
                                    gallery!!.content
                                        ?.addAll(response.gallery.content)
                                    if (gallery!!.nextPageUrl != null) {
                                        val dummy = GalleryItem()
                                        dummy.type = "progress"
                                        gallery!!.content.add(dummy)
                                    }
                                }
                            }
                            // Needed because the list was changed in place. With POSITION_NONE the
                            // pager rebuilds its attached pages from the grown list.
                            val imageViewer = getCachedView(ViewIds.viewerPager) as ExtendedViewPager?
                            imageViewer?.getAdapter()?.notifyDataSetChanged()
                        }
                    }

                    // The error handler's retry simply issues the same request again through
                    // loadMoreItems.
                    override fun onRetry() {
                        loadMoreItems()
                    }

                    override fun onDialogDismissed() {
                    }
                })
        )
    }

    /**
     * Builds one page view per item and tags it with its position and ViewHolder. Other activity
     * code relies on those tags to find pages. getItemPosition always returns POSITION_NONE, so
     * every notifyDataSetChanged destroys and rebinds all attached pages, which repeats image
     * loads and view records.
     */
    inner class ImageAdapter(
        context: Context,
        items: List<GalleryItem>,
        owner: Metadata?
    ) : PagerAdapter() {
        /**
         * Starts as the gallery's own content list and is replaced only through setItems.
         */
        private var items: List<GalleryItem>
        val context: Context
        val owner: Metadata?

        init {
            this.items = items
            this.context = context
            this.owner = owner
        }

        /**
         * Only swaps the list; the caller must call notifyDataSetChanged for the pager to see it.
         */
        fun setItems(listItems: List<GalleryItem>) {
            this.items = listItems
        }

        override fun getCount(): Int {
            return items.size
        }

        /**
         * Page objects are the inflated views themselves, so identity comparison is enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        /**
         * Besides removing the view, any YouTube view is detached from the activity lifecycle and
         * released, so a player does not outlive its page.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
            (`object`.getTag(R.id.viewHolder) as? ViewHolder)?.youTubeView?.let {
                lifecycle.removeObserver(it)
                it.release()
            }
        }

        /**
         * The view is inflated without a parent and added to the container before bind. A progress
         * item's bind may start loadMoreItems during this call.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView: View = LayoutInflater.from(context).inflate(R.layout.viewer_item_image, null)
            val viewHolder = ViewHolder(itemView)
            itemView.setTag(R.id.viewHolder, viewHolder)
            itemView.setTag(position)
            container.addView(itemView)
            viewHolder.bind(items[position], position)
            return itemView
        }

        /**
         * Forces the pager to treat every page as changed, so removals and appended pages are
         * always redrawn.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        /**
         * Looks up one page's child views once. It keeps the player and controller created when a
         * video becomes ready, along with the autoPlay flag set by updateVideoPlayback.
         */
        inner class ViewHolder(itemView: View) {
            /**
             * Null until the player's onReady runs, so callers use safe calls or check it first.
             */
            var playerController: YouTubePlayerController? = null
            /**
             * Read in onReady: a player that becomes ready after its page was selected still seeks
             * and plays.
             */
            var autoPlay = false
            var imageView: ImageView?
            var youTubeView: YouTubePlayerView?
            var progressView: LottieAnimationView?
            var container: FrameLayout?
            var contentLayout: ViewGroup?
            var youTubePlayer: YouTubePlayer? = null
            var videoLayout: LinearLayout?

            init {
                imageView = itemView.findViewById<ImageView?>(R.id.image)
                youTubeView = itemView.findViewById<YouTubePlayerView?>(R.id.video)
                container = itemView.findViewById<FrameLayout?>(R.id.container)
                contentLayout = itemView.findViewById<ViewGroup?>(R.id.content_layout)
                progressView = itemView.findViewById<LottieAnimationView?>(R.id.progress_dialog)
                videoLayout = itemView.findViewById<LinearLayout?>(R.id.ll_video_layout)
                // Giving the video area a do-nothing click listener makes it clickable, so taps
                // there are consumed by it.
                videoLayout?.setOnClickListener(NoOpClickListener)
            }

            /**
             * Picks one of four page kinds from item.type: progress, localimage, image, and
             * everything else treated as a video.
             */
            fun bind(item: GalleryItem, position: Int) {
                // The placeholder page shows only the spinner and asks for the next page unless a
                // request is already running.
                if (item.type.equals("progress")) {
                    youTubeView?.visibility = View.GONE
                    imageView?.visibility = View.GONE
                    contentLayout?.visibility = View.GONE
                    progressView?.setAnimation(R.raw.spinner_v2)
                    progressView?.visibility = View.VISIBLE
                    if (!isLoading) {
                        loadMoreItems()
                    }
                    return
                }
                contentLayout?.visibility = View.VISIBLE
                progressView?.visibility = View.GONE
                // A local image is a file path in item.name, turned into a content Uri and loaded
                // through loadVideoThumb. No view is recorded for it.
                if (item.type
                        .equals("localimage", ignoreCase = true)
                ) {
                    videoLayout?.visibility = View.GONE
                    imageView?.visibility = View.VISIBLE
                    val localImage =
                        ImagePreloader.getUriForFile(context, File(item.name))
                    loadVideoThumb(imageView, progressView, position, container, localImage, item)
                } else if (item.type
                        .equals("image", ignoreCase = true)
                ) {
                    videoLayout?.visibility = View.GONE
                    imageView?.visibility = View.VISIBLE
                    // The gallery owner's image base URL is preferred and the item's own metadata
                    // is the fallback. With base B and name N the request is for B/N.jpg, after
                    // AppUtils.getImageUrlForSize adjusts it for the device.
                    var baseUrl = owner?.image?.baseUrl
                    baseUrl = if (TextUtils.isEmpty(baseUrl)) item.metadata.image.baseUrl else baseUrl

                    val url = AppUtils.getImageUrlForSize(
                        context, baseUrl + "/" + item.name + ".jpg"
                    )
                    loadImageView(imageView, progressView, position, container, url, item)
                    // A view record with the current epoch second as an Int is queued on each
                    // bind, including rebinds caused by notifyDataSetChanged.
                    RemoteLogger(context)
                        .logRequest(
                            ApiRequests.recordView(
                                item.id,
                                (System.currentTimeMillis() / 1000).toInt()
                            )
                        )
                } else {
                    // Any type not matched above is handled as a YouTube video.
                    videoLayout?.visibility = View.VISIBLE
                    imageView?.visibility = View.GONE
                    // Adding the view as a lifecycle observer lets it follow the activity's
                    // lifecycle; destroyItem removes it again.
                    youTubeView?.let { lifecycle.addObserver(it) }
                    // The custom controls layout is passed to YouTubePlayerController so the
                    // controller can drive it.
                    val controlsView = youTubeView?.inflateCustomPlayerUi(R.layout.player_ui_controls)
                    youTubeView?.initialize(object : AbstractYouTubePlayerListener() {
                        override fun onReady(youTubePlayer: YouTubePlayer) {
                            this@ViewHolder.youTubePlayer = youTubePlayer
                            // The video URL joins base and name with no separator, unlike images.
                            // With base B and name N it is BN, from which
                            // AppUtils.extractYoutubeId takes the video id.
                            var baseUrl = owner?.video?.baseUrl
                            baseUrl =
                                if (TextUtils.isEmpty(baseUrl)) item.metadata.video.baseUrl else baseUrl
                            val videoUrl = baseUrl + item.name
                            // The controller receives the gallery and position along with
                            // callbacks; its onOpen callback drives sequence play.
                            this@ViewHolder.playerController = YouTubePlayerController(
                                this@ImageViewerActivity,
                                controlsView,
                                this@ViewHolder.youTubePlayer,
                                youTubeView,
                                videoUrl,
                                item.id,
                                item.feed?.feedId,
                                gallery,
                                position,
                                object : ActionCallbacks {
                                    override fun onReady() {
                                    }

                                    // Only acts in sequence mode. With one page the same video is
                                    // cued again and its volume restored. On the last page the
                                    // pager wraps to page 0, and otherwise it moves forward one.
                                    // For example, with 5 pages, page 4 goes to 0 and page 2 goes
                                    // to 3.
                                    override fun onOpen() {
                                        if (isForSequencePlay) {
                                            val viewPager =
                                                getCachedView(ViewIds.viewerPager) as ExtendedViewPager
                                            val pagerAdapter =
                                                viewPager.adapter as ImageAdapter
                                            if (pagerAdapter.getCount() == 1) {
                                                if (this@ViewHolder.youTubePlayer != null) {
                                                    this@ViewHolder.youTubePlayer!!.cueVideo(
                                                        AppUtils.extractYoutubeId(
                                                            videoUrl
                                                        ), 0f
                                                    )
                                                }
                                                if (playerController != null) {
                                                    playerController!!.restoreVolume()
                                                }
                                            } else if ((getCachedView(ViewIds.viewerPager) as ExtendedViewPager)
                                                    .getCurrentItem() == pagerAdapter.getCount() - 1
                                            ) {
                                                (getCachedView(ViewIds.viewerPager) as ExtendedViewPager)
                                                    .setCurrentItem(0)
                                            } else {
                                                (getCachedView(ViewIds.viewerPager) as ExtendedViewPager)
                                                    .setCurrentItem(
                                                        (getCachedView(ViewIds.viewerPager) as ExtendedViewPager)
                                                            .getCurrentItem() + 1
                                                    )
                                            }
                                        }
                                    }
                                })
                            // Fullscreen controls are hidden and playback starts unmuted for
                            // videos in the viewer.
                            this@ViewHolder.playerController!!.setFullScreenVisible(false)
                            this@ViewHolder.playerController!!.setDefaultMuted(false)
                            if (this@ViewHolder.youTubePlayer != null) {
                                // The controller is added as a player listener so it receives the
                                // player's state events.
                                this@ViewHolder.youTubePlayer!!.addListener(this@ViewHolder.playerController!!)
                            }
                            // The video is cued from second 0, which loads it without playing;
                            // only a page armed for autoplay then seeks and starts.
                            if (this@ViewHolder.youTubePlayer != null) {
                                this@ViewHolder.youTubePlayer!!
                                    .cueVideo(AppUtils.extractYoutubeId(videoUrl), 0f)
                            }
                            // autoPlay is true only when updateVideoPlayback has already marked
                            // this page as selected.
                            if (autoPlay) {
                                playerController!!.seekAfterDelay(playerCurrentTime)
                            }
                        }

                        // A player error is reported with the item and feed ids after the base
                        // handler runs; the page stays as it is.
                        override fun onError(
                            youTubePlayer: YouTubePlayer,
                            error: PlayerConstants.PlayerError
                        ) {
                            super.onError(youTubePlayer, error)
                            RemoteLogger(this@ImageViewerActivity)
                                .logRequest(
                                    ApiRequests.reportFailedVideo(
                                        item.id, item.feed?.feedId
                                    )
                                )
                        }
                    }, true)

                    // As with images, each bind of a video page queues one view record.
                    RemoteLogger(context)
                        .logRequest(
                            ApiRequests.recordView(
                                item.id,
                                (System.currentTimeMillis() / 1000).toInt()
                            )
                        )
                }
            }
        }

        /**
         * Shows the themed spinner, then loads the URL with Glide into the image view.
         * DiskCacheStrategy.DATA caches the fetched data, and a placeholder shows until the image
         * arrives. ImageLoadListener hides the spinner and, for some thumbnail failures, retries
         * with another URL.
         */
        private fun loadImageView(
            imageView: ImageView?,
            progressView: LottieAnimationView?,
            position: Int,
            container: ViewGroup?,
            imageUrl: String,
            item: GalleryItem
        ) {
            progressView?.setAnimation(AppUtils.getThemeResourceId(context, R.attr.themeImageLoader))
            progressView?.visibility = View.VISIBLE
            // Without an image view nothing is requested.
            if (imageView == null) {
                return
            }
            val requestBuilder = Glide.with(imageView.getContext())
                .load(imageUrl)
            requestBuilder.listener(
                ImageLoadListener(
                    imageView,
                    imageUrl,
                    progressView,
                    position,
                    container,
                    item
                )
            )
            requestBuilder
                .apply(
                    RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(R.drawable.no_image_available_square)
                )
                .into(imageView)
        }

        /**
         * Loads a Uri the same way as loadImageView. Its listener is inline and has no retry: any
         * failure just hides the spinner.
         */
        private fun loadVideoThumb(
            imageView: ImageView?,
            progressView: LottieAnimationView?,
            position: Int,
            container: ViewGroup?,
            imageUrl: Uri,
            item: GalleryItem
        ) {
            progressView?.setAnimation(AppUtils.getThemeResourceId(context, R.attr.themeImageLoader))
            progressView?.visibility = View.VISIBLE
            if (imageView == null) {
                return
            }
            val requestBuilder = Glide.with(imageView.getContext())
                .load(imageUrl)
            requestBuilder.listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    progressView?.visibility = View.GONE
                    // The postponed enter transition is started on failure too, so the screen does
                    // not stay waiting for an image that will never arrive.
                    startPostponedEnterTransition()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    progressView?.visibility = View.GONE
                    imageView.visibility = View.VISIBLE
                    if (container != null) {
                        // Loupe adds pinch and drag to the loaded image; DismissListener closes
                        // the viewer when the image is flung away.
                        Loupe(imageView, container).onViewTranslateListener = DismissListener()
                    }
                    // Only the start page releases the postponed transition; neighbouring pages
                    // loading first do not.
                    if (position == initialPosition) {
                        startPostponedEnterTransition()
                    }
                    return false
                }
            })
            requestBuilder
                .apply(
                    RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(R.drawable.no_image_available_square)
                )
                .into(imageView)
        }

        /**
         * Keeps everything needed to repeat the request with a different URL for the same page.
         */
        private inner class ImageLoadListener(
            private val imageView: ImageView,
            private val url: String,
            private val progressView: LottieAnimationView?,
            private val position: Int,
            private val container: ViewGroup?,
            private val item: GalleryItem
        ) : RequestListener<Drawable> {
            /**
             * Returning false lets Glide go on to set the drawable into the image view itself.
             */
            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                progressView?.visibility = View.GONE
                imageView.visibility = View.VISIBLE
                if (container != null) {
                    Loupe(imageView, container).onViewTranslateListener = DismissListener()
                }
                if (position == initialPosition) {
                    startPostponedEnterTransition()
                }
                return false
            }

            /**
             * Returning false lets Glide show its normal failure state. The retry, when chosen, is
             * a separate request.
             */
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                // Failed thumbnails from i.ytimg.com are retried with the URL from
                // upgradeThumbnailUrl, and the URL is recorded in requestIds. A URL containing
                // "/default.jpg", or one that stepping leaves unchanged, is not retried; it hides the
                // spinner like any other failure.
                if (URL(url).host.equals("i.ytimg.com", ignoreCase = true) &&
                    !url.contains("/default.jpg") && SyvovanImageView.upgradeThumbnailUrl(url) != url
                ) {
                    // The failed URL is recorded in the application-wide requestIds set before the
                    // retry starts.
                    SyvovanApplication.getInstance().requestIds.add(url)
                    val newUrl = SyvovanImageView.upgradeThumbnailUrl(url)
                    // The retry is posted to the main looper instead of being started inside this
                    // callback, because Glide does not allow starting a new load from a request
                    // listener.
                    Handler(Looper.getMainLooper())
                        .post(ResolutionRetryRunnable(newUrl))
                } else {
                    progressView?.visibility = View.GONE
                    startPostponedEnterTransition()
                }
                return false
            }

            // Retries the load with the next lower thumbnail resolution
            private inner class ResolutionRetryRunnable(
                private val nextUrl: String
            ) : Runnable {
                /**
                 * The retry goes through loadImageView again, so its own failure can step once
                 * more until no further change is possible.
                 */
                override fun run() {
                    try {
                        loadImageView(imageView, progressView, position, container, nextUrl, item)
                    } catch (e: MalformedURLException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Shared click listener that does nothing; it only makes a view consume clicks.
     */
    private object NoOpClickListener : OnClickListener {
        override fun onClick(v: View?) = Unit
    }

    /**
     * Of the Loupe callbacks, only a completed dismiss gesture acts, and it closes the viewer.
     */
    private inner class DismissListener : Loupe.OnViewTranslateListener {
        override fun onStart(view: ImageView) {
        }

        override fun onViewTranslate(view: ImageView, rate: Float) {
        }

        override fun onRestore(view: ImageView) {
        }

        override fun onDismiss(view: ImageView) {
            finish()
        }
    }

    /**
     * Used as the end action of the fade-out, so the panel becomes GONE only after it has become
     * fully transparent.
     */
    private class HideLayoutRunnable(private val layout: RelativeLayout?) : Runnable {
        override fun run() {
            layout?.setVisibility(View.GONE)
        }
    }

    /**
     * Pops up the overflow menu anchored on the overflow icon. "Go to feed" opens
     * FeedSummaryActivity with a relUrl built from the API base URL and the item's feed id. After
     * dismissal the icon is reset to the white overflow drawable.
     */
    private class OverflowClickListener(
        private val item: GalleryItem,
        private val activity: ImageViewerActivity,
        private val position: Int
    ) : OnClickListener {
        override fun onClick(v: View) {
            val popupMenu = PopupMenu(
                activity,
                activity.getCachedView(ViewIds.viewerItemOverflow) as ImageView,
                Gravity.RIGHT, 0, R.style.OverFlowPopupMenu
            )
            popupMenu.getMenuInflater().inflate(
                R.menu.menu_imageviewer_overflow,
                popupMenu.getMenu()
            )
            // Returning false reports the menu click as not consumed after the activity has been
            // started.
            popupMenu.setOnMenuItemClickListener { item: MenuItem ->
                if (item.getItemId() == R.id.action_go_to_feed) {
                    val url = ApiClient.getBaseUrl() + "/feed?feedId=" + this.item.feed.feedId
                    val intent = Intent(activity, FeedSummaryActivity::class.java)
                    intent.putExtra("relUrl", url)
                    activity.startActivity(intent)
                }
                false
            }
            popupMenu.show()
            popupMenu.setOnDismissListener { view: PopupMenu? ->
                (activity.getCachedView(ViewIds.viewerItemOverflow) as ImageView)
                    .setImageResource(R.drawable.ic_overflow_white)
            }
        }
    }

    /**
     * Offers a single delete action behind a confirmation dialog. Only the dialog's positive
     * button calls removeItem, with the position captured when updatePageInfo built this listener.
     */
    private class DeleteOverflowClickListener(
        private val item: GalleryItem,
        private val activity: ImageViewerActivity,
        private val position: Int
    ) : OnClickListener {
        override fun onClick(v: View) {
            val popupMenu = PopupMenu(
                activity,
                activity.getCachedView(ViewIds.viewerItemOverflow) as ImageView,
                Gravity.RIGHT, 0, R.style.OverFlowPopupMenu
            )
            popupMenu.getMenuInflater().inflate(
                R.menu.menu_imageviewer_delete_overflow,
                popupMenu.getMenu()
            )
            popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    if (item.getItemId() == R.id.action_delete) {
                        AppUtils.showConfirmDialog(
                            activity, null,
                            "Are you sure you want to delete this photo?",
                            "Delete", null, "Cancel",
                            DialogInterface.OnClickListener { dialog, which ->
                                activity.removeItem(position, this@DeleteOverflowClickListener.item)
                            },
                            null, null, false)
                    }
                    return false
                }
            })
            popupMenu.show()
            popupMenu.setOnDismissListener { view: PopupMenu? ->
                (activity.getCachedView(ViewIds.viewerItemOverflow) as ImageView)
                    .setImageResource(R.drawable.ic_overflow_white)
            }
        }
    }

    /**
     * Flips the like state at once on the shared item and adjusts the count by one. A like also
     * plays the like animation once. For example, 7 unliked becomes 8 liked, and a second tap
     * returns it to 7. The new state is then sent through RemoteLogger; the local change is not
     * rolled back if the request fails.
     */
    private class LikeClickListener(
        private val item: GalleryItem, private val likeIcon: LottieAnimationView?,
        private val likeCount: TextView?
    ) :
        OnClickListener {
        override fun onClick(v: View) {
            val liked = !item.userLikes.liked
            item.userLikes.liked = liked
            if (liked) {
                item.userLikes.count++
                likeIcon?.setImageResource(R.drawable.like)
                // The static like drawable is set first, so the icon is correct even if the
                // animation does not play.
                MediaHelper.playLottieOnce(R.raw.like, likeIcon)
            } else {
                likeIcon?.setImageResource(if (liked) R.drawable.like else R.drawable.unlike_white)
                item.userLikes.count--
            }
            // The count label is refreshed directly, because updatePageInfo is not run after a
            // like.
            AppUtils.setQuantityText(likeCount, R.plurals.like_count, item.userLikes.count)
            RemoteLogger(v.context).logRequest(
                ApiRequests.setLikeOrFollowState(
                    "/likes", item.id, liked
                )
            )
        }
    }

    /**
     * Opens the likes list only when at least one like exists, so a zero count does nothing.
     */
    private class ShowLikesClickListener(
        private val item: GalleryItem,
        private val activity: ImageViewerActivity,
        private val position: Int
    ) : OnClickListener {
        override fun onClick(v: View) {
            if (item.userLikes.count > 0) {
                activity.showLikes(item.userLikes)
            }
        }
    }

    /**
     * Needs both share data and a positive count before opening the shares list.
     */
    private class ShowSharesClickListener(
        private val item: GalleryItem,
        private val activity: ImageViewerActivity,
        private val position: Int
    ) : OnClickListener {
        override fun onClick(v: View) {
            if (item.shares != null && item.shares.count > 0) {
                activity.showShares(item.shares)
            }
        }
    }

    /**
     * Opens the list sheet only for a positive list count.
     */
    private class ShowListsClickListener(
        private val item: GalleryItem,
        private val activity: ImageViewerActivity,
        private val position: Int
    ) : OnClickListener {
        override fun onClick(v: View) {
            if (item.lists.count > 0) {
                activity.showSyvovanLists(item.lists)
            }
        }
    }

    /**
     * The list picker gets "video" only for video items. Every other type, including "localimage",
     * is sent as "image".
     */
    private class WatchlistClickListener(
        private val item: GalleryItem,
        private val activity: ImageViewerActivity,
        private val position: Int
    ) : OnClickListener {
        override fun onClick(v: View) {
            if (item.type.equals("video")) {
                activity.showSyvovanListPicker(item.id, "video")
            } else {
                activity.showSyvovanListPicker(item.id, "image")
            }
        }
    }

    /**
     * Hands the share to the activity with the context of the tapped view.
     */
    private class ShareClickListener(
        private val item: GalleryItem,
        private val activity: ImageViewerActivity,
        private val position: Int
    ) : OnClickListener {
        override fun onClick(v: View) {
            activity.shareFromViewer(
                v.context, item
            )
        }
    }

    /**
     * Handles taps on images passed on by ExtendedViewPager. Each tap toggles panelsVisible, fades
     * both panels the matching way and sets the system UI flags. Hiding adds the fullscreen,
     * hide-navigation and immersive flags. Showing keeps only the layout flags, so the content
     * does not shift when the bars return.
     */
    private class ViewerCallbacks(
        private val gallery: Gallery,
        private val activity: ImageViewerActivity,
        private val position: Int
    ) : ImageClickListener {
        override fun onDismiss() {
            activity.panelsVisible = !activity.panelsVisible
            if (activity.panelsVisible) {
                activity.showPanelAnimated(activity.getCachedView(ViewIds.viewerTopPanel) as RelativeLayout)
                activity.showPanelAnimated(activity.getCachedView(ViewIds.viewerBottomPanel) as RelativeLayout)
                activity.window.decorView
                    .setSystemUiVisibility(
                        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                    )
            } else {
                activity.hidePanelAnimated(activity.getCachedView(ViewIds.viewerTopPanel) as RelativeLayout)
                activity.hidePanelAnimated(activity.getCachedView(ViewIds.viewerBottomPanel) as RelativeLayout)
                activity.window.decorView
                    .setSystemUiVisibility(
                        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION /* hide status bar*/
                                or View.SYSTEM_UI_FLAG_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_IMMERSIVE)
                    )
            }
        }

        /**
         * Closes the viewer only when the page in activity.initialPosition, which tracks the
         * selected page, is a video; other pages ignore this callback.
         */
        override fun onAccept() {
            if (gallery.content[activity.initialPosition]
                    .type.equals("video")
            ) {
                activity.finish()
            }
        }
    }
}
