/*
 * Shows movie search results in a RecyclerView, binding each ContentDetail to a row with its name,
 * metadata, poster, rating and an add-to-list icon, and binding a progress row for other view
 * types. Tapping a row opens MovieSummaryActivity. Tapping the add icon passes the movie's id,
 * syvovanListId and the row position to the inherited addItem. onItemAdded marks the item at a
 * position as present, rebinds that row so its icon switches, and shows a snackbar. The inner
 * holder shares movieList with the adapter, so positions from getAdapterPosition index straight
 * into it.
 */
package com.syvovan.android.adapters2

import android.content.Intent
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvovan.android.BaseActivity
import com.syvovan.android.R
import com.syvovan.android.activities.MovieSummaryActivity
import com.syvovan.android.api.data.model.ChannelInfo
import com.syvovan.android.api.data.model.ContentDetail
import com.syvovan.android.util.AppUtils
import com.syvovan.android.views.ProgressViewHolder
import com.syvovan.android.views.imageloader.SyvovanImageView
import java.text.DecimalFormat

/**
 * Lists search results as ContentDetail rows. The add icon adds the tapped movie to the list
 * identified by syvovanListId.
 */
class MovieSearchAdapter(
        val movieList: MutableList<ContentDetail>,
        val activity: BaseActivity,
        val syvovanListId: String
) : ListItemActions<ContentDetail>() {
    /**
     * Prints a rating with at most two decimals and no trailing zeros: 4.0 becomes "4", 3.5 stays
     * "3.5", and 3.456 becomes "3.46".
     */
    private val format: DecimalFormat = DecimalFormat("0.##")

    override fun getItems(): List<ContentDetail> {
        return movieList
    }

    override fun setItems(movieList1: List<ContentDetail>) {
        // Appends rather than replaces, so repeated calls grow the list; the full refresh then
        // redraws every row.
        movieList.addAll(movieList1)
        notifyDataSetChanged()
    }

    override fun onItemAdded(position: Int) {
        // The flag is set before notifyItemChanged so that the rebind in Bind picks the added
        // icon.
        movieList[position].itemExists = true
        notifyItemChanged(position)
        // The snackbar is anchored on the first child of the activity's content frame, so that
        // child must be a ViewGroup or the cast throws.
        val mainContent = activity.findViewById<View>(android.R.id.content) as ViewGroup
        AppUtils.showSnackbar(activity, mainContent.getChildAt(0) as ViewGroup, "Successfully added movie to the list.", -1, null, null)
    }

    override fun getItemCount(): Int {
        return movieList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Dispatches on the holder class, which onCreateViewHolder chose from the view type.
        if (holder is MovieViewHolder) {
            holder.Bind(movieList[position])
        } else if (holder is ProgressViewHolder) {
            holder.showProgress()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // view type 1 is a regular item, anything else is the load-more row
        if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_syvovan_search_result, parent, false)
            viewHolder = MovieViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.load_more_progress_dialog_layout, parent, false)
            viewHolder = ProgressViewHolder(view)
        }

        return viewHolder
    }

    /**
     * One listener serves both the whole row and the add icon; onClick tells them apart by
     * comparing the clicked view.
     */
    inner class MovieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val posterImageView: SyvovanImageView = itemView.findViewById(R.id.iv_item_image)!!
        private val addToListImageIcon: ImageView = itemView.findViewById(R.id.iv_add)!!
        private val movieNameTextView: TextView = itemView.findViewById(R.id.tv_item_name)!!
        private val movieMetadataTextView: TextView = itemView.findViewById(R.id.tv_item_metadata)!!
        private val ratingTextView: TextView? = itemView.findViewById(R.id.tv_overall_rating)
        private val ratingCountTextView: TextView? = itemView.findViewById(R.id.tv_overall_ratings_count)
        private val ratingLayout: LinearLayout? = itemView.findViewById(R.id.ll_overall_rating)

        init {
            itemView.setOnClickListener(this)
            addToListImageIcon.setOnClickListener(this)
        }

        fun Bind(movie: ContentDetail) {
            movieNameTextView.text = movie.name
            // Starts empty so a recycled row never keeps the previous movie's text; with both
            // values present it reads like "2019 | English", otherwise it shows whichever one is
            // non-empty.
            var metadata = ""
            if (!TextUtils.isEmpty(movie.releaseOnDisplay) && !TextUtils.isEmpty(movie.language)) {
                metadata = "${movie!!.releaseOnDisplay} | ${movie!!.language}"
            } else if (!TextUtils.isEmpty(movie.releaseOnDisplay)) {
                metadata = "${movie!!.releaseOnDisplay}"
            } else if (!TextUtils.isEmpty(movie.language)) {
                metadata = "${movie!!.language}"
            }

            movieMetadataTextView.text = metadata



            // Requests the poster at the quality named by the thumbnail string resource.
            val url = AppUtils.withImageQuality(movie!!.profilePic, posterImageView.resources.getString(R.string.thumbnail))
            posterImageView.loadImage(url, null)

            //Set Rating
            val ratingReview = movie?.ratingReview
            var rating: String

            // The rating block appears only when ratingReview, overall and overallRating are all
            // present; otherwise it is hidden so a recycled row shows no stale rating. The rating
            // views are nullable, so a layout without them still binds.
            if (ratingReview != null && ratingReview.overall != null && ratingReview.overall!!.overallRating != null) {
                ratingLayout?.visibility = View.VISIBLE
                if (ratingReview.overall!!.overallRating != null) {
                    rating = format.format(ratingReview.overall!!.overallRating.rating) + "/5"
                    // For a rating of 4.5 the text is "4.5/5": the accent colour covers indexes 0
                    // to 3 ("4.5"), and the light text colour covers the last two characters
                    // ("/5").
                    val spannableString = SpannableString(rating)
                    spannableString.setSpan(
                        ForegroundColorSpan(AppUtils.getThemeColor(ratingTextView?.context, R.attr.themeAccentColor)),
                        0,
                        spannableString.length - 2,
                        0
                    )
                    spannableString.setSpan(
                        ForegroundColorSpan(AppUtils.getThemeColor(ratingTextView?.context, R.attr.themeLightTextColor)),
                        spannableString.length - 2,
                        spannableString.length,
                        0
                    )
                    ratingTextView?.text = spannableString

                    ratingCountTextView?.text = ratingReview.overall!!.overallRating.totalParticipants.toString()
                }
            } else {
                ratingLayout?.visibility = View.GONE
            }

            // The icon is set in both branches on every bind, because holders are reused across
            // movies.
            if (movie.itemExists) {
                addToListImageIcon.setImageResource(R.drawable.syvovan_list_added_icon)
            } else {
                addToListImageIcon.setImageResource(R.drawable.syvovan_list_add_icon)
            }

        }

        override fun onClick(view: View?) {
            val position = getAdapterPosition()
            // getAdapterPosition returns NO_POSITION while the row is being removed or the adapter
            // is mid-update, and indexing movieList with it would throw.
            if (position == RecyclerView.NO_POSITION) return
            if (view != null) {
                if (view == itemView) {
                    val item = movieList[position]
                    // The summary screen receives a ChannelInfo built from the movie's id, name,
                    // picture and relative URL, under the "artist" extra.
                    val movie = ChannelInfo(item.pyTinyId, item.name, item.profilePic, item.relUrl)
                    val intent = Intent(view.context, MovieSummaryActivity::class.java)
                    intent.putExtra("artist", movie)
                    view.context.startActivity(intent)
                } else if (view == addToListImageIcon) {
                    val movieId = movieList[position].pyTinyId
                    addItem(movieId, syvovanListId, position, activity)
                }
            }
        }
    }

}
