/*
 * Shows a gallery's videos as a RecyclerView list, where each row embeds a YouTube player with
 * like, share and list counters and, in selection mode, a drag handle for reordering. Rows are
 * bound from videoList, and VideoViewHolder.bind builds each video URL and hands it to its
 * YouTubeThumbnailListener, which holds it until the player reports ready and then cues it.
 * Sharing is split in two steps: ShareClickListener records the item and its count view, and
 * shareReceiver later raises that item's count when the share broadcast arrives. That broadcast is
 * only received between registerShareReceiver and unregisterShareReceiver, so the host calls them
 * as a pair.
 */
package com.syvovan.android.adapters2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.syvovan.android.BaseActivity
import com.syvovan.android.R
import com.syvovan.android.activities.ShareIntentBottomSheetActivity
import com.syvovan.android.activities.StatsBottomSheetActivity
import com.syvovan.android.api.data.model.Gallery
import com.syvovan.android.api.data.model.GalleryItem
import com.syvovan.android.callbacks.MoveCallback
import com.syvovan.android.callbacks.RefreshCallback
import com.syvovan.android.callbacks.SelectionCallback
import com.syvovan.android.callbacks.ViewHolderCallback
import com.syvovan.android.logging.RemoteLogger
import com.syvovan.android.util.ApiRequests
import com.syvovan.android.util.AppUtils
import com.syvovan.android.util.MediaHelper
import com.syvovan.android.util.YouTubePlayerController
import com.syvovan.android.prefs.AppPreferences
import com.syvovan.android.views.ProgressViewHolder
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import androidx.core.view.MotionEventCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.text.DecimalFormat
import java.util.Collections

/**
 * The listEventListener argument is not a property; the init block at the end of the class copies
 * it into listChangeListener.
 */
class VideoListAdapter(
        val gallery: Gallery,
        val lifeCycle: Lifecycle,
        var videoList: MutableList<GalleryItem>,
        var activity: BaseActivity,
        var syvovanListId: String,
        selectionMode: Boolean,
        var galleryActionListener: ViewHolderCallback?,
        listEventListener: RefreshCallback
) : ListItemActions<GalleryItem>(), MoveCallback {
    /**
     * Declared without an initializer, so it gets its value only in the trailing init block; it is
     * notified after onItemRemoved but not after onItemDismiss.
     */
    private var listChangeListener: RefreshCallback?
    private var shareCountView: TextView? = null
    /**
     * Set by ShareClickListener and never cleared here, so every later share broadcast is counted
     * against the most recently shared item.
     */
    private var pendingShareItem: GalleryItem? = null

    // Increments the share count of the item whose share sheet was opened last
    private val shareReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // With no share started yet, the broadcast is ignored.
            if (pendingShareItem == null) return
            // If the item has no shares object, count stays 0 and the view is set to the zero
            // text.
            var count = 0
            val shares = pendingShareItem?.shares
            if (pendingShareItem != null && shares != null) {
                // Example: a stored count of 4 becomes 5, and 5 is used both to pick the plural
                // form and as the shown number.
                val newCount = shares.count + 1
                shares.count = newCount
                count = newCount
            }
            val formatedText = context.resources.getQuantityString(R.plurals.share_count, count, count)
            AppUtils.setTextWithPrimaryFont(shareCountView, formatedText, count)
        }
    }
    /**
     * Every row reads this flag in bind, so the setter rebinds all rows to show or hide the
     * organize handle.
     */
    var selectionMode: Boolean = selectionMode
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    private val df = DecimalFormat("0.##")
    override fun getItems(): List<GalleryItem> {
        return videoList
    }

    /**
     * Appends rather than replaces: a list of 10 items given 5 more holds 15.
     */
    override fun setItems(videoList1: List<GalleryItem>) {
        videoList.addAll(videoList1)
        notifyDataSetChanged()
    }

    /**
     * p must be a valid index into videoList, or removeAt throws before any notification.
     */
    override fun onItemRemoved(p: Int) {
        videoList.removeAt(p)
        notifyItemRemoved(p)
        // The snackbar is anchored to the first child of the activity's content view, which is
        // assumed to be a ViewGroup.
        val view: ViewGroup = activity.findViewById(android.R.id.content)!!
        val childView = view.getChildAt(0) as ViewGroup
        AppUtils.showSnackbar(activity, childView, "Successfully removed from the list.",  -1, null,null)
        listChangeListener?.onRefresh()
    }

    override fun onItemDismiss(p: Int) {
        videoList.removeAt(p)
        notifyItemRemoved(p)
    }

    /**
     * Swap exchanges only the two entries, which matches a move when the positions are adjacent:
     * moving 1 to 2 turns [A, B, C] into [A, C, B].
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        Collections.swap(videoList, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    /**
     * No extra row is counted for a loading indicator; the count is the video count alone.
     */
    override fun getItemCount(): Int {
        return videoList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VideoViewHolder) {
            holder.bind(videoList[position])
        } else if (holder is ProgressViewHolder) {
            holder.showProgress()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // View type 1 gets a video row; any other value gets the loading-progress row.
        if (viewType == 1) {
            val inflater = LayoutInflater.from(parent.context)
            val itemView = inflater.inflate(R.layout.item_syvovan_video_details_list, parent, false)
            holder = VideoViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.load_more_progress_dialog_layout, parent, false)
            holder = ProgressViewHolder(itemView)
        }
        return holder
    }

    /**
     * Also acts as the drag handle's touch listener and as the selection callback that tints the
     * row while it is dragged.
     */
    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SelectionCallback, View.OnClickListener, View.OnTouchListener {
        private var organizeButton: ImageView
        private var thumbnailView: YouTubePlayerView
        private var titleView: TextView
        private var shareCountView: TextView
        private var shareButton: ImageView
        private var listsCountView: TextView
        private var addToListButton: ImageView
        private var favCountView: TextView
        private var favButton: LottieAnimationView
        private var viewsCountView: TextView

        /**
         * Stays null until the player view calls onReady on playerListener.
         */
        val player: YouTubePlayer? get() = playerListener.player
        private var autoPlay = false
        private lateinit var playerListener: YouTubeThumbnailListener

        init {
            organizeButton = itemView.findViewById(R.id.iv_organize)!!
            thumbnailView = itemView.findViewById(R.id.video_thumbnail)!!
            titleView = itemView.findViewById(R.id.tv_item_name)!!
            shareCountView = itemView.findViewById(R.id.share_count)!!
            shareButton = itemView.findViewById(R.id.btn_share)!!
            listsCountView = itemView.findViewById(R.id.lists_count)!!
            addToListButton = itemView.findViewById(R.id.btn_add_to_list)!!
            favCountView = itemView.findViewById(R.id.fav_count)!!
            favButton = itemView.findViewById(R.id.btn_favorite)!!
            viewsCountView = itemView.findViewById(R.id.views_count)!!
            itemView.tag = this
            // The player view observes the adapter's lifecycle, so it follows the host's lifecycle
            // events.
            lifeCycle.addObserver(thumbnailView)
            // autoPlay is still false at this point; setAutoPlay later updates both this holder
            // and the listener.
            playerListener = YouTubeThumbnailListener(thumbnailView, syvovanListId, adapterPosition, gallery, autoPlay)
            thumbnailView.initialize(playerListener, true)
            // Every video row shows the stats block with the views counter hidden.
            itemView.findViewById<View>(R.id.layout_stats)!!.visibility = View.VISIBLE
            viewsCountView.visibility = View.GONE
        }

        fun bind(galleryItem: GalleryItem) {
            titleView.text = galleryItem.title
            // Listeners are set again on each bind because holders are reused, and each new
            // listener captures the current galleryItem.
            itemView.setOnClickListener(this)
            if (selectionMode) {
                organizeButton.visibility = View.VISIBLE
                organizeButton.setOnTouchListener(this)
            } else {
                organizeButton.setOnTouchListener(null)
                organizeButton.visibility = View.GONE
            }
            val externalId = galleryItem.name
            val baseUrl = gallery.metadata?.video?.baseUrl
            var baseUrl1 = baseUrl
            // The gallery-wide base URL wins; the item's own base URL is used only when that one
            // is null or empty. With base "B" and name "X" the URL is "BX"; if both bases are
            // null, Kotlin's string concatenation produces "null" followed by the name.
            if (TextUtils.isEmpty(baseUrl1)) {
                baseUrl1 = galleryItem.metadata.video.baseUrl
            }
            val videoUrl = (baseUrl1 +externalId)
            // The item id is passed as the title, so it is also the value reported by onError.
            loadVideo(videoUrl, galleryItem.id)
            val metadata = galleryItem.userLikes
            // A missing likes object shows 0 likes and the unliked icon.
            val likes = metadata?.count ?: 0
            favButton.setImageResource(if (metadata != null && metadata.liked) R.drawable.like else R.drawable.unlike)
            val formatedLikesText = favButton.context.resources.getQuantityString(R.plurals.like_count, likes, likes)
            AppUtils.setTextWithPrimaryFont(favCountView, formatedLikesText, likes)
            favButton.setOnClickListener(LikeClickListener(favCountView, favButton, galleryItem))
            favCountView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // These click handlers act only when the host activity is a
                    // StatsBottomSheetActivity; in any other host a tap does nothing.
                    if (activity is StatsBottomSheetActivity) {
                        (activity as StatsBottomSheetActivity).showLikes(galleryItem.userLikes)
                    }
                }
            })
            val shares = galleryItem.shares
            val shareCount = shares?.count ?: 0
            AppUtils.setQuantityTextWithCount(shareCountView, R.plurals.share_count, shareCount)
            shareButton.setOnClickListener(ShareClickListener(shareCountView, galleryItem))
            shareCountView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (activity is StatsBottomSheetActivity) {
                        (activity as StatsBottomSheetActivity).showShares(galleryItem.shares)
                    }
                }
            })
            addToListButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (activity is StatsBottomSheetActivity) {
                        (activity as StatsBottomSheetActivity).showSyvovanListPicker(galleryItem.id, "video")
                    }
                }
            })
            val lists = galleryItem.lists
            // Without list data the list counter is hidden, but the add-to-list button stays
            // visible and keeps its click handler.
            if (lists != null) {
                listsCountView.visibility = View.VISIBLE
                addToListButton.setImageResource(if (lists.isExistsInMyLists) R.drawable.ic_watchlist_orange else R.drawable.ic_watchlist)
                AppUtils.setQuantityTextWithCount(listsCountView, R.plurals.list_count, lists.count)
                listsCountView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (activity is StatsBottomSheetActivity) {
                            (activity as StatsBottomSheetActivity).showSyvovanLists(galleryItem.lists)
                        }
                    }
                })
            } else {
                listsCountView.visibility = View.GONE
            }
        }

        fun loadVideo(videoUrl: String, title: String) {
            playerListener.loadVideo(videoUrl, title)
        }

        /**
         * Before onReady there is no controller, so this does nothing.
         */
        fun play() {
            playerListener.play()
        }

        /**
         * Affects only a later onReady; a player that is already ready is not started by this.
         */
        fun setAutoPlay(autoPlay: Boolean) {
            this.autoPlay = autoPlay
            playerListener.autoPlay = autoPlay
        }

        override fun onItemSelected() {
            itemView.setBackgroundColor(AppUtils.getThemeColor(itemView.context, R.attr.themeItemBackground))
        }

        override fun onItemClear() {
            itemView.setBackgroundColor(AppUtils.getThemeColor(itemView.context, R.attr.themeDividerColor))
        }

        override fun onClick(v: View?) {
            if (v == null) return
            if (v == itemView) {
            }
        }

        /**
         * Attached only to the organize handle in selection mode; ACTION_DOWN starts a drag
         * through galleryActionListener, and returning true consumes every event on the handle.
         */
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                if (galleryActionListener != null) {
                    galleryActionListener!!.onStartDrag(this)
                }
            }
            return true
        }
    }

    /**
     * Updates the like state locally and then sends the request, so the UI changes without waiting
     * for a reply.
     */
    private class LikeClickListener internal constructor(private val favouriteCountView: TextView, private val ivFavourite: LottieAnimationView, private var galleryItem: GalleryItem) : View.OnClickListener {
        override fun onClick(button: View) {
            // Items with no likes object ignore the tap.
            var value = galleryItem.userLikes ?: return
            val isLike = !value.liked
            value.liked = isLike
            // Example: liked false with count 3 becomes liked true with count 4 and plays the like
            // animation once; tapping again gives false and 3.
            if (value.liked) {
                value.count += 1
                MediaHelper.playLottieOnce(R.raw.like, ivFavourite)
            } else {
                value.count += -1
                // isLike is always false in this branch, so the unliked icon is set.
                ivFavourite.setImageResource(if (isLike) R.drawable.like else R.drawable.unlike)
            }
            AppUtils.setQuantityTextWithCount(favouriteCountView, R.plurals.like_count, galleryItem.userLikes.count)
            // The request carries the "/likes" path, the item id and the new state.
            RemoteLogger(favouriteCountView.context).logRequest(ApiRequests.setLikeOrFollowState("/likes", galleryItem.id, isLike))
        }
    }

    /**
     * Inner so that it can write the adapter's shareCountView and pendingShareItem, which
     * shareReceiver reads later.
     */
    private inner class ShareClickListener(private val shareCountView: TextView, private val galleryItem: GalleryItem) : View.OnClickListener {
        override fun onClick(view: View) {
            val headerText = galleryItem.title
            val url = galleryItem.shareUrl
            val iconUrl = galleryItem.shareImageUrl
            val pyUserId = AppPreferences.getInstance().userId
            val shareTo = "gallery_item_share"
            val referrerTo = galleryItem.id
            shareCountView.context.startActivity(ShareIntentBottomSheetActivity.createIntent(shareCountView.context, shareTo, url, pyUserId, referrerTo, headerText, "", iconUrl))
            // Assigns the adapter's field, not this listener's property of the same name.
            this@VideoListAdapter.shareCountView = shareCountView
            pendingShareItem = galleryItem
        }
    }

    /**
     * Holds the latest URL and title so a load requested before the player is ready can be applied
     * once it is.
     */
    private inner class YouTubeThumbnailListener(
            private val thumbnailView: YouTubePlayerView,
            private val feedPyTinyId: String,
            private val index: Int,
            private var gallery: Gallery,
            var autoPlay: Boolean) : AbstractYouTubePlayerListener() {
        private var videoUrl: String? = null
        private var title: String? = null
        var player: YouTubePlayer? = null
        private var playerControls: YouTubePlayerController? = null

        /**
         * The URL and title are stored first, so that onReady() can load them if the player is not ready
         * yet.
         */
        fun loadVideo(videoUrl: String?, title: String?) {
            this.videoUrl = videoUrl
            this.title = title
            // Until onReady() has run there is no player, and the load waits for it.
            val currentPlayer = player ?: return
            // cueVideo prepares the video at 0 seconds without starting playback.
            currentPlayer.cueVideo(AppUtils.extractYoutubeId(videoUrl), 0f)
        }

        fun play() {
            // Playback here is started only by restoring volume through the controller; with no
            // controller yet, nothing happens.
            playerControls?.restoreVolume()
        }

        /**
         * player and playerControls are set before any load, so calls to loadVideo or play from
         * now on reach them.
         */
        override fun onReady(initializedYouTubePlayer: YouTubePlayer) {
            val playerUI = thumbnailView.inflateCustomPlayerUi(R.layout.player_ui_controls)
            player = initializedYouTubePlayer
            // The controller receives the URL and title known at this moment; later loadVideo
            // calls cue the player but do not pass new values to it.
            val controls = YouTubePlayerController(thumbnailView.context, playerUI, initializedYouTubePlayer, thumbnailView, videoUrl, title, feedPyTinyId, gallery, index, null)
            playerControls = controls
            initializedYouTubePlayer.addListener(controls)
            // If bind has not supplied a URL yet, the later loadVideo call will cue it.
            videoUrl ?: return
            initializedYouTubePlayer.cueVideo(AppUtils.extractYoutubeId(videoUrl), 0f)
            // Only rows flagged for autoplay before readiness start at once.
            if (autoPlay) {
                controls.restoreVolume()
            }
        }

        /**
         * The failure report sends the stored title, which bind sets to the item id, along with
         * feedPyTinyId.
         */
        override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
            super.onError(youTubePlayer, error)
            RemoteLogger(thumbnailView.context).logRequest(ApiRequests.reportFailedVideo(title, feedPyTinyId))
        }

    }

    /**
     * The receiver listens only for local broadcasts with the action "share_broadcast_event"; each
     * register call needs a matching unregisterShareReceiver.
     */
    fun registerShareReceiver(context: Context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(shareReceiver, IntentFilter("share_broadcast_event"))
    }

    fun unregisterShareReceiver(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(shareReceiver)
    }

    /**
     * Placed last, so it runs after all property initializers above, in declaration order, and
     * gives listChangeListener its first value.
     */
    init {
        listChangeListener = listEventListener
    }
}
