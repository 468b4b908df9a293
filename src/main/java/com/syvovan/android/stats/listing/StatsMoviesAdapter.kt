/*
 * Shows movies in the stats grid, with a loading row handled through PaginatedAdapter. Each movie
 * card shows the name, a poster, the overall rating text and an engagement emoji. Cards store
 * their adapter position in view tags, so a single click handler can look up the movie. Tapping
 * the rating area sends the movie to the bottom sheet listener that the fragment sets, and tapping
 * elsewhere opens MovieSummaryActivity. New pages arrive through addMovies, which appends to the
 * same list the cards read.
 */
package com.syvovan.android.stats.listing

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvovan.android.R
import com.syvovan.android.activities.MovieSummaryActivity
import com.syvovan.android.api.data.model.ChannelInfo
import com.syvovan.android.api.data.model.ContentDetail as Movie
import com.syvovan.android.api.data.model.RatingReview
import com.syvovan.android.interfaces.BottomSheetEventListener
import com.syvovan.android.util.AppUtils
import com.syvovan.android.util.AppConstants
import com.syvovan.android.views.ProgressViewHolder
import com.syvovan.android.views.imageloader.ImageOptions
import com.syvovan.android.views.imageloader.SyvovanImageView
import java.text.DecimalFormat

class StatsMoviesAdapter(
    val context: Context?,
    val movies: MutableList<Movie>
) : StatsListAdapter<Movie>() {

    /**
     * The "0.##" pattern drops trailing zeros and keeps at most two decimals: 4.0 prints "4" and
     * 3.456 prints "3.46".
     */
    private val ratingFormat = DecimalFormat("0.##")
    /**
     * Null until setBottomSheetEventListener is called; rating clicks do nothing while it is null.
     */
    private var bottomSheetListener: BottomSheetEventListener? = null

    private val inflater = LayoutInflater.from(context)

    /**
     * Exposes the same list that the cards index by position.
     */
    override fun getItems() = movies

    /**
     * Appends a page and redraws every row. Existing positions, and so the stored tags, stay valid
     * because nothing is removed.
     */
    fun addMovies(movies: List<Movie>) {
        this.movies.addAll(movies)
        notifyDataSetChanged()
    }

    fun setBottomSheetEventListener(bottomSheetEventListener: BottomSheetEventListener) {
        bottomSheetListener = bottomSheetEventListener
    }

    override fun getItemCount(): Int {
        return movies.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (holder is MovieViewHolder) {
            holder.bind(i)
        } else if (holder is ProgressViewHolder) {
            holder.showProgress()
        }
    }

    /**
     * View type 1 inflates a movie card; any other type gets the loading-row layout with a
     * ProgressViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        if(i == 1) {
            val v = inflater.inflate(R.layout.item_stats_moive, parent, false)
            holder = MovieViewHolder(v)

        } else {
            val v = inflater.inflate(R.layout.load_more_progress_dialog_layout, parent, false)
            holder = ProgressViewHolder(v)
        }

        return holder
    }

    private inner class MovieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
            ,View.OnClickListener{

        private val posterView: SyvovanImageView = itemView.findViewById(R.id.poster)!!
        private val nameView: TextView = itemView.findViewById(R.id.name)!!
        private val ratingLayout: LinearLayout = itemView.findViewById(R.id.container_movie_rating)!!
        private val ratingView: TextView = itemView.findViewById(R.id.rating)!!
        private val ratingLabel: TextView = itemView.findViewById(R.id.label_user_rating)!!
        private val ratingIcon: ImageView = itemView.findViewById(R.id.icon_user_rating)!!


        /**
         * Tags both the card and the rating area with the position, which onClick uses to index
         * movies.
         */
        fun bind(position :Int){
            val movie = movies[position]

            nameView.text = movie.name
            itemView.tag = position
            itemView.setOnClickListener(this)

            ratingLayout.tag = position
            ratingLayout.setOnClickListener(this )

            loadPoster(movie.profilePic)
            ratingView.text = buildRatingSpan(movie.ratingReview)
            bindRating(movie)
        }

        /**
         * Requests the poster at the quality named by the "detailed" string, with 8dp corners,
         * focal crop and a square placeholder.
         */
        private fun loadPoster(url: String) {
            val options = ImageOptions().apply {
                cornerRadius = AppUtils.dpToPx(8)
                focalCrop = true
                placeholderRes = R.drawable.no_image_available_square
            }

            posterView.loadImage(
                AppUtils.withImageQuality(url, context?.getString(R.string.detailed)),
                options
            )
        }

        /**
         * A rating above zero picks an emoji at index rating*2-2, truncated toward zero: 1 gives
         * 0, 3.5 gives 5, and 2.7 gives 3.4, which becomes 3. A missing or zero rating shows the
         * no-review icon and hides the label.
         */
        private fun bindRating(movie: Movie){
            val ratingReview = movie?.ratingReview
            val engagement = ratingReview?.overall?.engagement?.rating
            if(engagement?.rating != null && engagement.rating!! > 0){
                ratingIcon.setImageResource(AppConstants.emojiIcons[(engagement.rating!!*2-2).toInt()])
                ratingLabel.visibility = View.VISIBLE
                ratingLabel.text = ratingFormat.format(engagement.rating?:0f)

            } else {
                ratingIcon.setImageResource(R.drawable.ic_no_review)
                ratingLabel.visibility = View.GONE
            }
        }

        /**
         * The rating container's id goes to the bottom sheet. Any other clicked view, here the
         * card itself, opens the summary screen for the tagged movie.
         */
        override fun onClick(v: View?) {
            when(v?.id){
                R.id.container_movie_rating ->{
                    bottomSheetListener?.onRatingClicked(movies[v?.tag as Int])
                }else->{
                    val intent = Intent(context, MovieSummaryActivity::class.java)
                    val movie = movies[v?.tag as Int]

                    // The movie goes under the key "artist" as a ChannelInfo built from its tiny
                    // id, name, picture and relUrl.
                    intent.putExtra(
                        "artist",
                        ChannelInfo(movie?.pyTinyId,movie.name,movie.profilePic,movie.relUrl)
                    )

                    context?.startActivity(intent)
                }
            }
        }
    }

    /**
     * Colours the fixed 17-character label "Over All Rating: " and the "/5" suffix in the accent,
     * and the number between them in the light text colour. For example, 4.25 gives "Over All
     * Rating: 4.25/5" of length 23, so the light span covers 17 to 21 and the accent covers 21 to
     * 23. A missing rating prints 0.
     */
    private fun buildRatingSpan(ratingReview: RatingReview?): SpannableString {
        val rating = ratingReview?.overall?.overallRating
        val textColor = AppUtils.getThemeColor(context, R.attr.themeLightTextColor)
        val light = ForegroundColorSpan(textColor)
        val accentColor = AppUtils.getThemeColor(context, R.attr.themeAccentColor)
        val accent = ForegroundColorSpan(accentColor)

        val spannable = SpannableString(
            "Over All Rating: " + ratingFormat.format(rating?.rating ?: 0f) + "/5"
        )
        spannable.setSpan(accent, 0, 17, 0)
        spannable.setSpan(light, 17, spannable.length - 2, 0)
        spannable.setSpan(accent, spannable.length - 2, spannable.length, 0)

        return spannable
    }
}
