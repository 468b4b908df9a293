/*
 * Adapts the shared image feed adapter to gallery content. Corners stay square, each item's
 * orientation picks its layout, and the gallery's first render format decides both the image scale
 * type and whether items animate.
 */
package com.syvovan.android.adapters

import android.content.Context
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import com.syvovan.android.R
import com.syvovan.android.api.data.model.Gallery
import com.syvovan.android.api.data.model.GalleryItem
import com.syvovan.android.gallery.GalleryGridType

class GalleryImageFeedAdapter(
    context: Context,
    gallery: Gallery,
    pyTinyId: String,
    lifecycle: Lifecycle
) : ImageFeedAdapter(context, gallery, pyTinyId, lifecycle) {

    override fun shouldRoundCorners(): Boolean = false

    override fun getLayoutRes(position: Int): Int {
        val item = feedData.content[position] as GalleryItem
        // Only the value "p" selects the portrait layout; any other orientation, null included,
        // falls back to the standard gallery layout.
        return if (item.orientation == "p") {
            R.layout.item_gallery_image_feed_portrait
        } else R.layout.item_gallery_image_feed
    }

    override fun getVideoLayoutRes(): Int = R.layout.item_feed_video_without_round_edges

    /**
     * Only the first render format entry is read, so an empty format list throws here, and in
     * shouldAnimate.
     */
    override fun getScaleType(): ImageView.ScaleType =
        if (feedData.renderFormat[0] == GalleryGridType.GRID_LS_SWIPABLE) {
            ImageView.ScaleType.CENTER_CROP
        } else {
            ImageView.ScaleType.CENTER_INSIDE
        }

    override fun shouldAnimate(): Boolean =
        feedData.renderFormat[0] == GalleryGridType.GRID_LS_SWIPABLE

}
