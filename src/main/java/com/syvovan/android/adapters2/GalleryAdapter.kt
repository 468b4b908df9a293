/*
 * Shows a gallery as RecyclerView rows, each row a MediaGalleryGrid bound to one Gallery chunk,
 * plus a progress row for any view type other than 1. Two views of the same data are kept in step:
 * imageList holds the rows, and the gallery field holds the flat content list that
 * ImageViewerActivity pages through. appendGallery extends both for each new page. A tap in a row
 * becomes an index into the flat list by adding up the items in all earlier rows.
 */
package com.syvovan.android.adapters2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.syvovan.android.BaseActivity
import com.syvovan.android.R
import com.syvovan.android.activities.ImageViewerActivity
import com.syvovan.android.api.data.model.Gallery
import com.syvovan.android.gallery.MediaGalleryGrid
import com.syvovan.android.util.AppUtils
import com.syvovan.android.views.ProgressViewHolder

class GalleryAdapter(
    val fragment: Fragment,
    val gallery:Gallery,
    val imageList:MutableList<Gallery> ,
    val activity:BaseActivity,
    val enableDelete: Boolean = false
) : ListItemActions<Gallery>() {


    override fun onItemRemoved(position: Int) {

    }

    override fun getItems(): List<Gallery> {
        return imageList
    }

    override fun getItemCount(): Int {
        return imageList.size
    }

    /**
     * Adds the next page. Its rows go to the adapter, while its items and next-page link go to the
     * shared gallery, so flat indices computed on a tap still match the viewer's list. The whole
     * list is then rebound.
     */
    fun appendGallery(gallery1:Gallery){
        imageList.addAll(gallery1.splitIntoRows())
        this.gallery.content.addAll(gallery1.content)
        this.gallery.nextPage=gallery1.nextPage
        this.gallery.setNextPageRelUrl(gallery1.nextPageUrl)
        notifyDataSetChanged()
    }

    inner class GalleryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mediaGrid = itemView.findViewById<MediaGalleryGrid>(R.id.media_grid) as MediaGalleryGrid

        fun bind(imageData: Gallery) {
            mediaGrid.setClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The tapped view carries its index within the row as its tag; an untagged
                    // view counts as the row's first item.
                    val mSelectedIndex = if(view.tag!=null){view.tag as Int}else{0}
                    // Number of gallery items in all rows before this one
                    var sum=0;
                    for(n in 0..adapterPosition-1){
                        val s=imageList.get(n).content.size
                        sum+=s
                    }
                    // Example: earlier rows holding 3 and 3 items and a tap on tag 1 in the third
                    // row give index 7 in the full gallery.
                    ImageViewerActivity.startViewerFromFragment(fragment,gallery, "",sum+mSelectedIndex, enableDelete,"",123);
                }
            })
            // The first render format picks the grid layout, so each row needs at least one
            // format. The layout is inflated before the items are bound into it.
            mediaGrid.inflateGridType(imageData.renderFormat[0], AppUtils.isVideoItem(imageData))
            mediaGrid.bindGalleryItems(imageData, activity.lifecycle)



        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GalleryViewHolder) {

            holder.bind(imageList[position])
        } else if (holder is ProgressViewHolder) {
            holder.showProgress()
        }
    }

    /**
     * View type 1 is a gallery row; every other type gets the load-more progress row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder? = if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_syvovan_image_details_list, parent, false)
            GalleryViewHolder(view)
        } else {
            val progressView = LayoutInflater.from(parent.context).inflate(R.layout.load_more_progress_dialog_layout, parent, false)
            ProgressViewHolder(progressView)
        }

        return viewHolder!!
    }
}
