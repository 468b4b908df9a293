/*
 * A FrameLayout that swaps in a grid layout chosen by a GalleryGridType, sizes itself from the
 * screen width, and fills each placeholder slot of that grid with an image or video view from a
 * Gallery. The view must be inflated from XML so onFinishInflate creates the container, and
 * inflateGridType must run before any bind or playback call because they all read mGridType's
 * placeholders. Each bound item raises a shared pending-load counter that its load or ready
 * callback lowers, and imageLoadEventsListener fires when the counter returns to zero. Video slots
 * keep their VideoPlayerHolder in a view tag, which the play and pause methods use to coordinate
 * playback across slots.
 */
package com.syvovan.android.gallery

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import com.syvovan.android.R
import com.syvovan.android.api.data.model.Feed
import com.syvovan.android.api.data.model.Gallery
import com.syvovan.android.api.data.model.GalleryItem
import com.syvovan.android.callback.ActionCallbacks
import com.syvovan.android.callbacks.ActionCallback
import com.syvovan.android.util.AppUtils
import com.syvovan.android.util.VideoPlayerHolder
import com.syvovan.android.views.imageloader.ImageOptions
import com.syvovan.android.views.imageloader.SyvovanImageView

/**
 * Implements LifecycleObserver so that the bind methods can register this view with the Lifecycle
 * they are given.
 */
class MediaGalleryGrid @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    private var clickListener: OnClickListener? = null
    /**
     * Set by inflateGridType; its placeholders are slot view ids, and a slot's position in that
     * list is the index of the gallery item it shows.
     */
    var mGridType: GalleryGridType? = null
    var imageLoadEventsListener: ActionCallback? = null
    /**
     * A width in dp taken off the screen width; applyGridSize reads it, so it must be set before
     * inflateGridType.
     */
    private var extraPadding: Int = 0
    private var showTransparentView = false
    private lateinit var mGridContainer: FrameLayout
    private lateinit var mLayoutInflater: LayoutInflater
    /**
     * Raised once per bound item and lowered by that item's callback; nothing resets it, so loads
     * still outstanding from an earlier bind also delay the listener.
     */
    private var pendingLoadCount = 0

    private fun applyGridSize(gridType: GalleryGridType, isVertical: Boolean) {
        val displayMetrics = resources.displayMetrics
        // For example, 1080 px at density 3 with extraPadding 16 gives 360 - 16 = 344 dp.
        val screenWidthDp = displayMetrics.widthPixels / displayMetrics.density - extraPadding

        val height = if (isVertical) {
            // Any type not listed uses 0.8444 of the width, so 344 dp gives 344 * 0.8444 * 3 = 871
            // px.
            when (gridType) {
                // Vertical configurations
                GalleryGridType.GRID_1LS, GalleryGridType.GRID_1PO -> (((screenWidthDp - 40.0) * (9.0 / 16.0) + 4) * displayMetrics.density).toInt()
                // WRAP_CONTENT lets the inflated grid layout decide the height.
                GalleryGridType.GRID_2LST_2LSB, GalleryGridType.GRID_1POL_3LSR, GalleryGridType.GRID_1POL_3SQR -> ViewGroup.LayoutParams.WRAP_CONTENT
                // A 9/16 term on the width less 32 dp, plus a third of the width less 48 dp, plus
                // 16 dp: for 344 dp, (175.5 + 98.67 + 16) * 3 = 870 px.
                GalleryGridType.GRID_1LST_3SQB -> (((screenWidthDp - 32.0) * (9.0 / 16.0) + (screenWidthDp - 48.0) / 3.0 + 16) * displayMetrics.density).toInt()

                // The full width at 16:9 plus 8 dp: for 344 dp, (193.5 + 8) * 3 = 604 px.
                GalleryGridType.GRID_1LST_1LSB, GalleryGridType.GRID_1LST_2LSB -> {
                    (((screenWidthDp.toDouble()) * 0.5625 + 8) * displayMetrics.density).toInt()
                }

                else -> (screenWidthDp * 0.8444444444444444 * displayMetrics.density).toInt()
            }
        } else {
            // Horizontal grids fix fewer heights; GRID_1LS and GRID_1LST_2LSB fall to the 0.8444
            // default here, unlike the vertical branch.
            when (gridType) {
                // Horizontal configurations
                GalleryGridType.GRID_2LST_2LSB,
                GalleryGridType.GRID_1LST_3SQB,
                GalleryGridType.GRID_1POL_3LSR,
                GalleryGridType.GRID_1POL_2LSR,
                GalleryGridType.GRID_1POL_2SQR,
                GalleryGridType.GRID_1POL_3SQR,
                GalleryGridType.GRID_1PO -> ViewGroup.LayoutParams.WRAP_CONTENT

                // For 344 dp, (312 * 0.5625 + 8) * 3 = 550 px.
                GalleryGridType.GRID_1LST_1LSB -> (((screenWidthDp - 32.0) * (9.0 / 16.0) + 8) * displayMetrics.density).toInt()
                else -> (screenWidthDp * 0.8444444444444444 * displayMetrics.density).toInt()
            }
        }

        // The width is also the padded dp width converted to px, so 344 dp at density 3 makes the
        // view 1032 px wide.
        val layoutParams = LayoutParams(
            (screenWidthDp * displayMetrics.density).toInt(),
            height
        )
        setLayoutParams(layoutParams)
    }

    /**
     * With attachToRoot true, inflate returns the slot itself, so the image view lookup searches
     * the whole slot.
     */
    private fun bindImageItem(
        position: Int,
        view: ViewGroup,
        baseUrl: String,
        galleryItem: GalleryItem,
        remainingItemCount: Int?
    ) {
        val layout = mLayoutInflater.inflate(R.layout.item_gallery_image, view, true)
        val syvovanImageView: SyvovanImageView = layout.findViewById(R.id.syvovanImageView)!!
        // The count goes up before the load starts, so it is at least one before any callback can
        // lower it.
        pendingLoadCount++
        syvovanImageView.setImageLoadEventsListener(object: ActionCallback {
            override fun onAction() {
                pendingLoadCount--
                if (pendingLoadCount == 0) {
                    imageLoadEventsListener?.onAction()
                }
            }
        })
        syvovanImageView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        // The slot index in the tag lets the click listener tell which item was tapped.
        syvovanImageView.tag = position
        syvovanImageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
        syvovanImageView.setAdjustViewBounds(true)
        // clickListener is read at click time, so setClickListener may be called before or after
        // binding.
        syvovanImageView.setOnClickListener {
            clickListener?.onClick(it)
        }

        val options = ImageOptions().apply {
            setPlaceholderRes(R.drawable.no_image_available_square)
            setCornerRadius(AppUtils.dpToPx(8))
            setFocalCrop(true)
        }
        // A base of "base" and a name of "a1" give "base/a1.jpg"; the URL then goes through
        // AppUtils.getImageUrlForSize before it is loaded.
        val remoteUrl = baseUrl + "/" + galleryItem.name + ".jpg"
        val localUrl = AppUtils.getImageUrlForSize(context, remoteUrl)
        syvovanImageView.loadImage(localUrl, options)

        // A count is passed only for the fourth slot of a gallery with more than four items.
        if (remainingItemCount != null) {
            syvovanImageView.setRemainingItemCount(remainingItemCount)
        }
    }

    /**
     * Video counterpart of bindImageItem; the returned layout is the slot, because inflate
     * attaches to it.
     */
    private fun bindVideoItem(
        index: Int,
        view: ViewGroup,
        baseUrl: String,
        galleryItem: GalleryItem,
        pyTinyId: String,
        gallery: Gallery,
        lifecycle: Lifecycle,
        remainingItemCount: Int?
    ) {
        val layout = mLayoutInflater.inflate(R.layout.item_feed_video_rounded, view, true)
        pendingLoadCount++
        val videoPlayerHolder = VideoPlayerHolder(layout, lifecycle, pyTinyId, index, gallery, object : ActionCallbacks {
            override fun onReady() {
                // onReady plays the same role for videos that onAction plays for images.
                pendingLoadCount--
                if (pendingLoadCount == 0) {
                    imageLoadEventsListener?.onAction()
                }
            }

            override fun onOpen() {
                // When this video reports onOpen, playback passes to the next video slot after
                // this index.
                playNextVideo(index)
            }
        })

        // Unlike the image URL, the base and name are joined with no separator and no extension.
        videoPlayerHolder.updateVideo(baseUrl + galleryItem.name, galleryItem.id)
        // The holder is stored under R.id.viewHolder so that playFirstVideo, pauseAllVideos and
        // playNextVideo can find it from the slot id.
        layout.setTag(R.id.viewHolder, videoPlayerHolder)
        layout.tag = index

        val overlayRemainingItemCountTv = layout.findViewById<TextView>(R.id.overlay_remaining_item_count)!!
        if (remainingItemCount != null) {
            // A remaining count of 3 shows as "+3" over the fourth slot.
            overlayRemainingItemCountTv.text = "+$remainingItemCount"
            overlayRemainingItemCountTv.visibility = View.VISIBLE
        } else {
            overlayRemainingItemCountTv.visibility = View.GONE
        }

        val transparentView = layout.findViewById<View>(R.id.transparent_view)!!
        // When shown, the transparent view takes the clicks for the video and passes its index tag
        // to clickListener.
        if (showTransparentView) {
            transparentView.visibility = View.VISIBLE
            transparentView.tag = index
            transparentView.setOnClickListener {
                clickListener?.onClick(it)
            }
        } else {
            transparentView.visibility = View.GONE
        }

    }

    /**
     * Walks the slots in placeholder order; the first slot holding a video plays with autoplay on,
     * and every later video is paused with autoplay off. Image slots have no holder and are
     * skipped.
     */
    fun playFirstVideo() {
        var isViewPlaying = false
        mGridType?.placeholders?.forEachIndexed { index, idRes ->
            val gridImage = mGridContainer.findViewById<FrameLayout>(idRes)
            val holder = gridImage?.getTag(R.id.viewHolder)
            if (holder is VideoPlayerHolder) {
                val videoPlayer = holder.getPlayer()
                if (!isViewPlaying) {
                    holder.setAutoPlay(true)
                    holder.play()
                    isViewPlaying = true
                } else {
                    holder.setAutoPlay(false)
                    videoPlayer?.pause()
                }
            }
        }
    }

    /**
     * Turns autoplay off and pauses every video slot; image slots are left as they are.
     */
    fun pauseAllVideos() {
        mGridType?.placeholders?.forEachIndexed { index, idRes ->
            val gridImage = mGridContainer.findViewById<FrameLayout>(idRes)
            val holder = gridImage?.getTag(R.id.viewHolder)
            if (holder is VideoPlayerHolder) {
                val videoPlayer = holder.getPlayer()
                holder.setAutoPlay(false)
                videoPlayer?.pause()
            }
        }
    }

    /**
     * Searches forward from endIndex, wrapping to 0, for the next slot holding a video. With 4
     * slots and videos at 1 and 3, endIndex 3 checks slot 0, then slot 1, and plays slot 1. It
     * needs at least one video slot; with exactly one, it returns to endIndex itself. The current
     * video is not paused here.
     */
    fun playNextVideo(endIndex: Int) {
        val placeholders = mGridType?.placeholders
        var i = endIndex
        var gridImage: FrameLayout?
        do {
            i++
            if (i >= placeholders?.size!!) {
                i = 0
            }
            val idRes = placeholders?.get(i)
            gridImage = mGridContainer.findViewById<FrameLayout>(idRes!!)
        } while (gridImage?.getTag(R.id.viewHolder) !is VideoPlayerHolder)

        val holder = gridImage?.getTag(R.id.viewHolder) as VideoPlayerHolder
        holder.setAutoPlay(true)
        holder.play()
    }

    /**
     * Runs only when the view is inflated from XML; until then the lateinit inflater and container
     * are unset, and any bind or play call throws.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        mLayoutInflater = LayoutInflater.from(context)
        mLayoutInflater.inflate(R.layout.view_media_grid, this, true)
        mGridContainer = findViewById<FrameLayout>(R.id.grid_container)!!
    }

    /**
     * The feed's categoryId is passed as the pyTinyId for video holders.
     */
    fun bindFeed(
        feed: Feed,
        lifeCycle: Lifecycle
    ) {
        bindMediaGallery(feed.gallery, feed.categoryId, lifeCycle)
    }

    /**
     * Both fields are stored before binding, because bindVideoItem and the load callbacks read
     * them.
     */
    fun bindFeedWithListener(
        feed: Feed,
        lifeCycle: Lifecycle,
        showTransparentView:Boolean,
        imageLoadEventsListener: ActionCallback
    ) {
        this.showTransparentView = showTransparentView
        this.imageLoadEventsListener = imageLoadEventsListener
        bindMediaGallery(feed.gallery, feed.categoryId, lifeCycle)
    }

    /**
     * Slots without an item stay empty, and items beyond the slot count are not shown. The "+N"
     * count comes from mediaGallery.count, so a count of 9 puts "+5" on index 3.
     */
    fun bindMediaGallery(
        mediaGallery: Gallery,
        pyTinyId: String,
        lifeCycle: Lifecycle
    ) {
        val galleryItems = mediaGallery.content
        val galleryMetadata = mediaGallery.metadata
        // ids is null when inflateGridType has not run, and ids!! then throws. The observer is
        // added again on every call.
        mGridType?.placeholders.let { ids ->
            // Register lifecycle observer BEFORE binding any items
            lifeCycle.addObserver(this)
            ids!!.forEachIndexed { index, idRes ->
                if (index < galleryItems.size) {
                    val item = galleryItems[index] // Only fetch when needed
                    val gridImage = mGridContainer.findViewById<FrameLayout>(idRes)!!
                    val remainingItemCount = if (mediaGallery.count > 4 && index == 3) {
                        mediaGallery.count - 4
                    } else null
                    // The type is compared ignoring case, and any type other than "video" is bound
                    // as an image.
                    if (item.type.equals("video", ignoreCase = true)) {
                        val baseUrl = galleryMetadata.video.baseUrl
                        bindVideoItem(
                            index,
                            gridImage,
                            baseUrl,
                            item,
                            pyTinyId,
                            mediaGallery,
                            lifeCycle,
                            remainingItemCount
                        )
                    } else {
                        val baseUrl = galleryMetadata.image.baseUrl
                        bindImageItem(index, gridImage, baseUrl, item, remainingItemCount)
                    }
                }
            }
        }
    }

    /**
     * Like bindMediaGallery, except that the "+N" count comes from the content size, the base URLs
     * may come from each item's metadata, and video holders get an empty pyTinyId.
     */
    fun bindGalleryItems(
        gallery: Gallery,
        lifeCycle: Lifecycle
    ) {
        val galleryItems = gallery.content
        val galleryMetadata = gallery.metadata
        mGridType?.placeholders.let { ids ->
            // Register lifecycle observer BEFORE binding any items
            lifeCycle.addObserver(this)
            ids!!.forEachIndexed { index, idRes ->
                if (index < galleryItems.size) {
                    val item = galleryItems[index] // Only fetch when needed
                    val gridImage = mGridContainer.findViewById<FrameLayout>(idRes)!!
                    val remainingItemCount = if (galleryItems.size > 4 && index == 3) {
                        galleryItems.size - 4
                    } else null
                    if (item.type.equals("video", ignoreCase = true)) {
                        var baseUrl = galleryMetadata?.video?.baseUrl
                        // If the gallery-level base URL is null or empty, the item's own one is
                        // used; if that is also null, the slot is left unbound.
                        if (TextUtils.isEmpty(baseUrl)) {
                            baseUrl = item.metadata.video.baseUrl
                        }
                        baseUrl?.let { tempBaseUrl ->
                            bindVideoItem(
                                index,
                                gridImage,
                                tempBaseUrl,
                                item,
                                "",
                                gallery,
                                lifeCycle,
                                remainingItemCount
                            )
                        }
                    } else {
                        var baseUrl = galleryMetadata?.image?.baseUrl
                        if (TextUtils.isEmpty(baseUrl)) {
                            baseUrl = item.metadata.image.baseUrl
                        }
                        baseUrl?.let { tempBaseUrl ->
                            bindImageItem(index, gridImage, tempBaseUrl, item, remainingItemCount)
                        }
                    }
                }
            }
        }
    }

    /**
     * The listener is shared by the image views and by the transparent overlays of video slots.
     */
    fun setClickListener(onClickListener: OnClickListener) {
        clickListener = onClickListener
    }

    fun setExtraPadding(extraPadding: Int) {
        this.extraPadding = extraPadding
    }

    /**
     * Removing the old grid's views also drops the holders kept in their tags; pendingLoadCount is
     * left as it is.
     */
    fun inflateGridType(gridType: GalleryGridType, isVertical: Boolean) {
        mGridContainer.removeAllViews()
        LayoutInflater.from(context).inflate(gridType.gridLayout, mGridContainer, true)
        this.mGridType = gridType
        applyGridSize(gridType, isVertical)
    }

}
