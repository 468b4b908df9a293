/*
 * Lists movies as RecyclerView rows, with an owner-only delete menu and, in edit mode, drag
 * handles for reordering. Each MovieViewHolder fills in text, thumbnail and rating on bind and
 * opens the movie summary on a row tap. Pressing a row's handle starts a drag through
 * touchListener, and onItemMove and the selection callbacks then reorder the rows and tint the
 * dragged one. A delete chosen from the overflow menu goes through confirmDelete. onItemRemoved
 * drops the row, shows a snackbar and asks listEventListener to refresh.
 */
package com.syvovan.android.adapters2

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.MotionEventCompat
import androidx.recyclerview.widget.RecyclerView
import com.syvovan.android.BaseActivity
import com.syvovan.android.R
import com.syvovan.android.activities.ImageViewerActivity
import com.syvovan.android.activities.MovieSummaryActivity
import com.syvovan.android.api.data.model.ChannelInfo
import com.syvovan.android.api.data.model.ContentDetail
import com.syvovan.android.callbacks.ActionCallback
import com.syvovan.android.callbacks.MoveCallback
import com.syvovan.android.callbacks.RefreshCallback
import com.syvovan.android.callbacks.SelectionCallback
import com.syvovan.android.callbacks.ViewHolderCallback
import com.syvovan.android.prefs.AppPreferences
import com.syvovan.android.util.AppUtils
import com.syvovan.android.views.ProgressViewHolder
import com.syvovan.android.views.imageloader.SyvovanImageView
import java.text.DecimalFormat
import java.util.Collections

class MovieListAdapter(
    movieList: MutableList<ContentDetail>,
    val activity: BaseActivity,
    val syvovanListId: String,
    private var editable: Boolean,
    val touchListener: ViewHolderCallback?,
    private val listEventListener: RefreshCallback,
    val owner: ChannelInfo?

) : ListItemActions<ContentDetail>(), MoveCallback {

    /**
     * This is the same list object as the constructor argument, so removals and swaps made here
     * change the caller's list too.
     */
    val movies: MutableList<ContentDetail> = movieList

    fun isEditable(): Boolean {
        return editable
    }

    /**
     * Rebinds every row so each one shows or hides its drag handle for the new mode.
     */
    fun setEditable(editable: Boolean) {
        this.editable = editable
        notifyDataSetChanged()
    }

    override fun getItems(): List<ContentDetail> {
        return movies
    }

    /**
     * Appends to the current movies instead of replacing them, so earlier rows stay in place.
     */
    override fun setItems(movieList1: List<ContentDetail>) {
        movies.addAll(movieList1)
        notifyDataSetChanged()
    }

    override fun onItemRemoved(position: Int) {
        movies.removeAt(position)
        notifyItemRemoved(position)

        // The snackbar is anchored to the first child of the activity's content frame, which is
        // the root of the activity's own layout.
        val root = activity.findViewById<View>(android.R.id.content) as ViewGroup
        val parentView: ViewGroup = root.getChildAt(0) as ViewGroup

        AppUtils.showSnackbar(activity, parentView, "Successfully removed movie from the list.", -1, null, null)
        listEventListener?.onRefresh()
    }

    /**
     * Drops the row with no message and no refresh, unlike onItemRemoved.
     */
    override fun onItemDismiss(position: Int) {
        movies.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Exchanges the two entries and moves the row on screen; returning true accepts the move.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        Collections.swap(movies, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun getItemCount(): Int {
        return movies.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MovieViewHolder) {
            holder.bind(movies[position])
        } else if (holder is ProgressViewHolder) {
            holder.showProgress()
        }
    }

    /**
     * View type 1 is a movie row; every other type gets the load-more progress row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder? = if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_syvovan_details_list, parent, false)
            MovieViewHolder(view)
        } else {
            val progressView = LayoutInflater.from(parent.context).inflate(R.layout.load_more_progress_dialog_layout, parent, false)
            ProgressViewHolder(progressView)
        }

        return viewHolder!!
    }

    /**
     * Keeps at most two decimals and drops trailing zeros: 4.0 shows as "4", 4.5 as "4.5" and
     * 3.456 as "3.46".
     */
    private val ratingFormat=DecimalFormat("0.##")

    inner class MovieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener,
            SelectionCallback, View.OnTouchListener {

        private val organizeIcon: ImageView = itemView.findViewById(R.id.iv_organize)!!
        val thumbnail: SyvovanImageView = itemView.findViewById(R.id.iv_item_image)!!
        val overflowIcon = itemView.findViewById<ImageView>(R.id.iv_overflow)!!
        val playButton = itemView.findViewById<ImageView>(R.id.btn_play_video)!!
        private val title = itemView.findViewById<TextView>(R.id.tv_item_name)!!
        private val metaData = itemView.findViewById<TextView>(R.id.tv_item_metadata)!!
        // These three views are looked up without a non-null assertion and used only through ?.,
        // so a layout without the rating block still binds.
        private val overallRating = itemView.findViewById<TextView>(R.id.tv_overall_rating)
        private val ratingLayout = itemView.findViewById<LinearLayout>(R.id.ll_overall_rating)
        private val overallRatingCount = itemView.findViewById<TextView>(R.id.tv_overall_ratings_count)

        init {
            overflowIcon.setOnClickListener(this)
        }

        fun bind(movie: ContentDetail) {
            title.text = movie.name
            val genreList = movie.joinGenres(", ")
            // Uses the fullest metadata line the fields allow. Release "2019", language "Hindi"
            // and genres "Drama, Action" give "2019  |  Hindi  |  Drama, Action". With no genres
            // it falls back to release and language, and with no language the line is hidden.
            if (!TextUtils.isEmpty(genreList) && !TextUtils.isEmpty(movie.language)
                    && !TextUtils.isEmpty(movie.releaseOnDisplay)) {
                metaData.visibility = View.VISIBLE
                metaData.text = "${movie.releaseOnDisplay}  |  ${movie.language}  |  $genreList"
            } else if (!TextUtils.isEmpty(genreList) && !TextUtils.isEmpty(movie.language)) {
                metaData.visibility = View.VISIBLE
                metaData.text = "${movie.language}  |  $genreList"
            } else if (!TextUtils.isEmpty(movie.releaseOnDisplay) && !TextUtils.isEmpty(movie.language)) {
                metaData.visibility = View.VISIBLE
                metaData.text = "${movie.releaseOnDisplay}  |  ${movie.language}"
            } else {
                metaData.visibility = View.GONE
            }
            // Applies the thumbnail quality string from resources to the profile picture URL
            // before loading it.
            val imageUrl = AppUtils.withImageQuality(movie.profilePic, thumbnail.resources.getString(R.string.thumbnail));

            // Once the thumbnail is loaded, show the play button if the first gallery item is a video
            thumbnail.setImageLoadEventsListener(object:ActionCallback{
                override fun onAction() {
                    val gallery=movie.gallery
                    if(gallery!=null){
                        if(gallery.content!=null){
                            if(gallery.content.size>0){
                                val contentDto=gallery.content[0]
                                if(contentDto.type?.equals("video",true)==true){
                                    playButton.visibility = View.VISIBLE
                                    // Only a video thumbnail becomes tappable; it opens the viewer
                                    // at the first gallery item.
                                    thumbnail.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(view: View) {
                                            ImageViewerActivity.startViewer(view.context, movie.gallery,
                                                movie.name, 0)
                                        }
                                    })
                                }
                            }
                        }
                    }
                }
            })
            // Rows are recycled, so the play button and click handler left by a previous movie are
            // cleared before the new image loads. The load listener above restores them only when
            // the first item is a video.
            playButton.visibility = View.GONE
            thumbnail.setOnClickListener(null)
            thumbnail.isClickable = false
            thumbnail.loadImage(imageUrl,null)


            val rating=movie.ratingReview
            // The rating shows only when the nested overall rating exists. Otherwise the whole
            // block is hidden, so a recycled row keeps no old values.
            if(rating!=null && rating.overall!=null && rating.overall.overallRating!=null){
                ratingLayout?.visibility=View.VISIBLE
                if(rating.overall.overallRating!=null){
                    overallRating?.text=ratingFormat.format(rating.overall.overallRating.rating)
                    // The participant count is cut to a whole number, e.g. 12.0 shows as "12".
                    overallRatingCount?.text=rating.overall.overallRating.totalParticipants.toInt().toString()

                }
            }else{
                ratingLayout?.visibility=View.GONE
            }



            itemView.setOnClickListener(this)

            // The handle's visibility and its touch listener follow the edit flag again on every
            // bind.
            if (isEditable()) {
                organizeIcon.visibility = View.VISIBLE
                organizeIcon.setOnTouchListener(this)
            } else {
                organizeIcon.setOnTouchListener(null)
                organizeIcon.visibility = View.GONE
            }

            // The overflow menu shows only when the list owner's id equals the user id stored in
            // AppPreferences. With no owner, the icon keeps whatever visibility it already had.
            if (owner != null) {
                if (owner.ownerId.equals(AppPreferences.getInstance().userId)) {
                    overflowIcon.visibility = View.VISIBLE
                } else {
                    overflowIcon.visibility = View.GONE
                }
            }
        }

        // Background tints used while a row is being dragged and after it is released.
        override fun onItemSelected() {
            itemView.setBackgroundColor(AppUtils.getThemeColor(itemView.context, R.attr.themeItemBackground))
        }

        override fun onItemClear() {
            itemView.setBackgroundColor(AppUtils.getThemeColor(itemView.context, R.attr.themeDividerColor))
        }

        override fun onClick(v: View) {
            if (v === itemView) {
                // NO_POSITION means the row is being removed or is not laid out yet, so there is
                // no movie to open.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return
                }
                val syvovanE = movies.get(adapterPosition)

                // The movie's id, name, picture and relative URL are packed into a ChannelInfo and
                // passed as the "artist" extra.
                val creator = ChannelInfo(syvovanE.pyTinyId, syvovanE.name, syvovanE.profilePic, syvovanE.relUrl)
                val intent = Intent(v.context, MovieSummaryActivity::class.java)
                intent.putExtra("artist", creator)
                v.context.startActivity(intent)
            } else if (v === overflowIcon) {
                val popup = PopupMenu(overflowIcon.context, overflowIcon, Gravity.RIGHT, 0, R.style.OverFlowPopupMenu)
                popup.getMenuInflater().inflate(R.menu.menu_syvovan_list_details_item, popup.getMenu())
                popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        if (item.itemId == R.id.action_delete) {
                            // The position is read again when the item is chosen, since the row
                            // may have moved or gone while the menu was open.
                            if (adapterPosition == RecyclerView.NO_POSITION) {
                                return true
                            }
                            val syvovanE = movies.get(adapterPosition)
                            // confirmDelete gets the movie's id, this list's id and the row's
                            // current position.
                            confirmDelete(syvovanE.pyTinyId,syvovanListId,adapterPosition,activity)
                        }
                        return true
                    }
                })
                popup.show()
                popup.setOnDismissListener(object : PopupMenu.OnDismissListener {
                    override fun onDismiss(menu: PopupMenu) {
                        // Restores the overflow icon's image when the menu closes.
                        overflowIcon.setImageResource(R.drawable.ic_overflow)
                    }
                })
            }
        }

        // Consuming every touch on the handle lets ACTION_DOWN alone start the drag.
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                if (touchListener != null) {
                    touchListener.onStartDrag(this)
                }
            }
            return true
        }
    }


}
