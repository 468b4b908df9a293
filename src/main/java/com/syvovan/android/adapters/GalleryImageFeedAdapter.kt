package com.syvovan.android.adapters

import android.content.Context
import android.widget.ImageView
import androidx.lifecycle.e_2
import com.syvovan.android.R
import com.syvovan.android.api.data.model.Gallery
import com.syvovan.android.api.data.model.GalleryItem
import com.syvovan.android.gallery.GalleryGridType

class GalleryImageFeedAdapter(
    context: Context,
    gallery: Gallery,
    pyTinyId: String,
    lifecycle: e_2
) : ImageFeedAdapter(context, gallery, pyTinyId, lifecycle) {

    override val shouldRoundCorners: Boolean
        get() = false

    override fun getLayoutRes(position: Int): Int {
        // Throws ClassCastException if the content entry at this position is not a GalleryItem.
        val item = gallery.content[position] as GalleryItem
        // Only an exact "p" picks the portrait layout; any other orientation, including null, gets
        // the default one.
        return if (item.orientation == "p") {
            R.layout.item_gallery_image_feed_portrait
        } else R.layout.item_gallery_image_feed
    }

    override val videoLayoutRes: Int
        get() = R.layout.item_feed_video_without_round_edges

    override val scaleType: ImageView.ScaleType
        get() = if (gallery.renderFormat[0] == GalleryGridType.GRID_LS_SWIPABLE) {
            ImageView.ScaleType.CENTER_CROP
        } else {
            ImageView.ScaleType.CENTER_INSIDE
        }

    override val shouldAnimate: Boolean
        get() = gallery.renderFormat[0] == GalleryGridType.GRID_LS_SWIPABLE

}
