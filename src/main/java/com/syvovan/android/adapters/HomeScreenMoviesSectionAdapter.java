/*
 * Shows a section's movies as rows backed by one list of ContentDetail, in which a null entry is a
 * load-more row. The PagedDataListener callbacks drive that list: onLoadStarted appends the null
 * entry, onLoadFinished removes the last entry, and onDataLoaded swaps in a new list. Each change
 * is followed by the matching notify call. getItemViewType turns null into type 0 and a movie into
 * type 1, and onCreateViewHolder and onBindViewHolder branch on the same split. Movie rows fill in
 * titles, badges, ratings, a delete icon and a nested provider list, and send taps to the summary
 * screen, the review dialog or local removal.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovan.android.R;
import com.syvovan.android.activities.MovieSummaryActivity;
import com.syvovan.android.api.data.feed.Screen;
import com.syvovan.android.api.data.feed.TapAction;
import com.syvovan.android.api.data.model.ChannelInfo;
import com.syvovan.android.api.data.model.ContentDetail;
import com.syvovan.android.callbacks.ApiCallbacks;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.util.AppConstants;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.views.PagedDataListener;
import com.syvovan.android.views.ProgressViewHolder;
import com.syvovan.android.views.imageloader.ImageOptions;
import com.syvovan.android.views.imageloader.SyvovanImageView;

import java.util.List;

/**
 * Lists the movies of a home screen section, with a load-more item at the end while paging.
 */

public class HomeScreenMoviesSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        PagedDataListener {
    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so the add and remove calls below also change the caller's
     * list; it may hold null entries for the loader row.
     */
    private List<ContentDetail> movies;
    /**
     * False when built with the shorter constructor; a category badge shows only when this is true
     * and the movie has a category.
     */
    private boolean showCategory;
    /**
     * Read only when a row is tapped, to pass the selected tab to the summary screen.
     */
    private TapAction tabSelection;
    /**
     * Receives review-dialog requests and is handed on to each nested provider adapter.
     */
    private ApiCallbacks listener;
    /**
     * sectionType decides whether the delete icon shows; sectionName decides whether the date line
     * shows, and it must not be null when a row binds.
     */
    private String sectionType, sectionName;

    /**
     * Same as the full constructor, with showCategory set to false.
     */
    public HomeScreenMoviesSectionAdapter(
            Context context,
            List<ContentDetail> movies,
            TapAction tapAction,
            ApiCallbacks listener,
            String sectionType,
            String sectionName) {
        this(context, movies, false, tapAction, listener, sectionType, sectionName);
    }

    public HomeScreenMoviesSectionAdapter(
            Context context,
            List<ContentDetail> movies,
            boolean showCategory,
            TapAction tapAction,
            ApiCallbacks listener,
            String sectionType,
            String sectionName) {
        this.inflater = LayoutInflater.from(context);
        this.movies = movies;
        this.listener = listener;
        this.showCategory = showCategory;
        this.tabSelection = tapAction;
        this.sectionType = sectionType;
        this.sectionName = sectionName;

    }


    /**
     * Forwards an insertion already made in the shared list, so positionStart and itemCount must
     * describe entries already present in movies.
     */
    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
    }

    /**
     * Replaces the list reference with the screen's movie list and redraws every row, since no
     * position-level change is known.
     */
    @Override
    public void onDataLoaded(Screen screen) {
        movies = screen.getMovieList();
        notifyDataSetChanged();
    }

    @Override
    public void onLoadFinished() {
        // Assumes onLoadStarted ran first, so the last entry is the null loader; on an empty list
        // this index is -1 and remove throws.
        int loaderViewIndex = movies.size() - 1;

        movies.remove(loaderViewIndex);
        notifyItemRemoved(loaderViewIndex);
    }

    @Override
    public void onLoadStarted() {
        // The null entry becomes the last row and is drawn as the progress item.
        movies.add(null);
        notifyItemInserted(movies.size() - 1);
    }


    @Override
    public int getItemCount() {
        // A null list is reported as zero rows rather than throwing.
        return movies != null ? movies.size() : 0;
    }

    /**
     * Type 1 is a movie row and 0 the loader; onCreateViewHolder tests for exactly 1, so these
     * values must stay in step with it.
     */
    @Override
    public int getItemViewType(int position) {
        // a null entry stands for the load-more item
        if (movies.get(position) != null) {
            return 1;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Dispatch is by holder class; a movie holder gets the entry at i, which is non-null
        // because only non-null entries produce type 1.
        if (holder instanceof HomeScreenMovieSectionViewHolder) {
            ((HomeScreenMovieSectionViewHolder) holder).bind(movies.get(i));
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).showProgress();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Any type other than 1 falls through to the progress row.
        if (i == 1) {
            return new HomeScreenMovieSectionViewHolder(inflater.inflate(R.layout.item_home_screen_movie_section_layout, viewGroup, false));
        }
        return new ProgressViewHolder(inflater.inflate(R.layout.item_home_screen_load_more_progress_layout, viewGroup, false));
    }

    /**
     * Row for one movie; it reads the outer adapter's list and settings, and it handles clicks on
     * the row, the your-rating area and the delete icon.
     */
    class HomeScreenMovieSectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_movie_title)
        TextView tvMovieTitle;
        @BindView(R.id.tv_movie_category)
        TextView tvMovieCategory;
        @BindView(R.id.tv_movie_date)
        TextView tvMovieDate;
        @BindView(R.id.iv_movie_poster)
        SyvovanImageView ivMoviePoster;
        @BindView(R.id.iv_delete)
        ImageView iv_delete;
        @BindView(R.id.tv_your_rating)
        TextView tvYourRating;
        @BindView(R.id.iv_your_rating_emoji)
        ImageView ivYourRatingEmoji;
        @BindView(R.id.tv_overall_rating)
        TextView tvOverallRating;
        @BindView(R.id.ll_your_rating_layout)
        LinearLayout yourRatingLayout;
        @BindView(R.id.ll_overall_rating)
        LinearLayout overAllRatingLayout;
        @BindView(R.id.rv_streaming_providers)
        RecyclerView rvStreamingProviders;

        public HomeScreenMovieSectionViewHolder(@NonNull View itemView) {
            super(itemView);
            // Must run before the listener calls below, because the bound fields stay null until
            // ButterKnife fills them.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            yourRatingLayout.setOnClickListener(this);
            iv_delete.setOnClickListener(this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            // 0 is LinearLayoutManager.HORIZONTAL, so providers scroll sideways; the manager is
            // set once here and kept across rebinds.
            linearLayoutManager.setOrientation(0);
            rvStreamingProviders.setLayoutManager(linearLayoutManager);
        }

        /**
         * Runs from the poster's load event and shows the your-rating area only when the movie has
         * an overall rating block, after bind has hidden it.
         */
        private void updateRatingVisibility(ContentDetail movie) {
            yourRatingLayout.setVisibility(movie.ratingReview == null || movie.ratingReview.getOverall() == null ? View.GONE : View.VISIBLE);
        }

        public void bind(ContentDetail movie) {
            tvMovieTitle.setText(movie.name);

            // A badge needs both the adapter flag and non-empty text; otherwise the view is
            // hidden, so a recycled row shows no stale badge.
            boolean showMovieCategory = showCategory && !TextUtils.isEmpty(movie.movieCategory);

            tvMovieCategory.setVisibility(showMovieCategory ? View.VISIBLE : View.GONE);
            if (showMovieCategory) {
                tvMovieCategory.setText(movie.movieCategory);

                // Matching ignores case: Latest is blue, Upcoming is yellow, and any other
                // category is green.
                if (movie.movieCategory.equalsIgnoreCase("Latest")) {
                    tvMovieCategory.setBackgroundResource(R.drawable.rounded_blue_background);
                } else if (movie.movieCategory.equalsIgnoreCase("Upcoming")) {
                    tvMovieCategory.setBackgroundResource(R.drawable.rounded_yellow_background);
                } else {
                    tvMovieCategory.setBackgroundResource(R.drawable.rounded_green_background);
                }
            }

            // Builds "release - language" from whichever parts are present: with release R and
            // language L the text is "R - L", with only L it is "L", and with neither it stays
            // empty.
            String dateTime = "";
            if (!TextUtils.isEmpty(movie.releaseOnDisplay))
                dateTime = movie.releaseOnDisplay;

            if (!TextUtils.isEmpty(movie.language)) {
                if (!TextUtils.isEmpty(dateTime))
                    dateTime += " - ";
                dateTime += movie.language;
            }

            // The line shows only in sections whose name contains "Upcoming" (matched with case)
            // and only when there is text; otherwise it is hidden to clear recycled state.
            if (!TextUtils.isEmpty(dateTime) && sectionName.contains("Upcoming")) {
                tvMovieDate.setVisibility(View.VISIBLE);
                tvMovieDate.setText(dateTime);
            } else {
                tvMovieDate.setVisibility(View.GONE);
            }

            // Hidden on every bind; only the poster load callback set below can show it again for
            // this movie.
            yourRatingLayout.setVisibility(View.GONE);


            // The lambda captures this movie, so the visibility check uses the item bound now.
            ivMoviePoster.setImageLoadEventsListener(() -> updateRatingVisibility(movie));
            // Rounded 8dp corners, focal crop, and a square placeholder for movies without a
            // picture.
            ImageOptions options = new ImageOptions();
            options.setCornerRadius(AppUtils.dpToPx(8));
            options.setFocalCrop(true);
            options.setPlaceholderRes(R.drawable.no_image_available_square);
            // The poster URL goes through withImageQuality with the detailed quality string before
            // loading.
            ivMoviePoster.loadImage(
                    AppUtils.withImageQuality(
                            movie.profilePic,
                            ivMoviePoster.getContext().getString(R.string.detailed)
                    ),
                    options
            );

            if (movie.ratingReview != null && movie.ratingReview.getOverall() != null) {
                overAllRatingLayout.setVisibility(View.VISIBLE);
                if (movie.ratingReview.getOverall().overallRating != null) {
                    // Colours the number and the "/5" suffix separately: for a rating of 4.5 the
                    // text "4.5/5" has length 5, so indices 0 to 3 ("4.5") take the accent colour
                    // and 3 to 5 ("/5") take the light text colour.
                    SpannableString overallRating = new SpannableString(
                            movie.ratingReview.getOverall().overallRating.rating + "/5");
                    overallRating.setSpan(
                            new ForegroundColorSpan(
                                    AppUtils.getThemeColor(
                                            tvOverallRating.getContext(), R.attr.themeAccentColor
                                    )
                            ), 0, overallRating.length() - 2, 0);

                    overallRating.setSpan(
                            new ForegroundColorSpan(
                                    AppUtils.getThemeColor(
                                            tvOverallRating.getContext(), R.attr.themeLightTextColor
                                    )
                            ), overallRating.length() - 2, overallRating.length(), 0);

                    tvOverallRating.setText(overallRating);
                } else {
                    // Cleared so a recycled row does not keep the previous movie's rating text.
                    tvOverallRating.setText("");
                }
                if (movie.ratingReview.getOverall().engagement != null && movie.ratingReview.getOverall().engagement.rating != null) {
                    // Any rating above zero shows the number and an emoji; zero or less shows only
                    // the no-review icon.
                    if (movie.ratingReview.getOverall().engagement.rating.rating > 0) {
                        tvYourRating.setVisibility(View.VISIBLE);
                        // Wider side padding leaves room for the number beside the emoji; the else
                        // branch uses 7dp on all sides for the icon alone.
                        yourRatingLayout.setPadding(AppUtils.dpToPx(12), AppUtils.dpToPx(7), AppUtils.dpToPx(12), AppUtils.dpToPx(7));
                        tvYourRating.setText(String.valueOf(movie.ratingReview.getOverall().engagement.rating.rating));
                        // Maps half-step ratings from 1 upward to consecutive icons: 1 gives index
                        // 0, 1.5 gives 1, and 3 gives 4; the rating must be at least 1 for the
                        // index to be valid.
                        ivYourRatingEmoji.setImageResource(AppConstants.emojiIcons[(int) (movie.ratingReview.getOverall().engagement.rating.rating * 2) - 2]);
                    } else {
                        yourRatingLayout.setPadding(AppUtils.dpToPx(7), AppUtils.dpToPx(7), AppUtils.dpToPx(7), AppUtils.dpToPx(7));
                        ivYourRatingEmoji.setImageResource(R.drawable.ic_no_review);
                        tvYourRating.setVisibility(View.GONE);
                    }
                } else {
                    ivYourRatingEmoji.setImageResource(R.drawable.ic_no_review);
                    tvYourRating.setVisibility(View.GONE);
                }
            } else {
                // Without overall rating data the whole overall block is hidden, and the
                // your-rating area stays hidden as set earlier in bind.
                overAllRatingLayout.setVisibility(View.GONE);
            }
            // The delete icon shows only in sections whose type equals "recommendations", ignoring
            // case; an empty or null type hides it.
            iv_delete.setVisibility((!TextUtils.isEmpty(sectionType) && sectionType.equalsIgnoreCase("recommendations")) ? View.VISIBLE : View.GONE);

            // Each link in the chain is checked, so the provider list shows only when at least one
            // available provider exists.
            if (movie.streamingProvider != null
                    && movie.streamingProvider.available != null
                    && movie.streamingProvider.available.content != null
                    && !movie.streamingProvider.available.content.isEmpty()) {
                // The cast assumes no other adapter class is set on this list; an adapter left
                // from a previous bind is updated rather than replaced.
                StreamingProvidersListAdapter adapter = (StreamingProvidersListAdapter) rvStreamingProviders.getAdapter();
                rvStreamingProviders.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.updateProviders(movie.streamingProvider.available.content, movie.name, movie.getReleaseOnDisplay());
                } else {
                    adapter = new StreamingProvidersListAdapter(movie.streamingProvider.available.content,
                            listener, movie.name, movie.getReleaseOnDisplay());
                    rvStreamingProviders.setAdapter(adapter);
                }
            } else {
                rvStreamingProviders.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while the row is being removed or laid out, and the tap is
            // then ignored rather than reading a wrong index.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Read from the current list at tap time, so it matches the row even after earlier
            // insertions or removals shifted positions.
            ContentDetail movie = movies.get(position);
            Context context = v.getContext();
            if (v == itemView) {
                // The summary screen receives the movie as a ChannelInfo under "artist", together
                // with the selected tab.
                ChannelInfo artist = new ChannelInfo(movie.pyTinyId,
                        movie.name,
                        movie.profilePic,
                        movie.relUrl);

                Intent intent = new Intent(context, MovieSummaryActivity.class);
                intent.putExtra("artist", artist);
                intent.putExtra("selectedTab", tabSelection.getSelectedTab());
                context.startActivity(intent);
            } else if (v == yourRatingLayout) {
                // Opening the review dialog is left to the listener.
                listener.openReviewDialog(movie);
            } else if (v == iv_delete) {
                // Logs the negate-recommendation request for this movie, then drops the row from
                // the shared list.
                RemoteLogger remoteLogger = new RemoteLogger(context);
                remoteLogger.logRequest(ApiRequests.negateRecommendation(movie.pyTinyId));
                movies.remove(position);
                // Notifies at the position just removed, so the row animates out and later
                // positions shift down by one.
                HomeScreenMoviesSectionAdapter.this.notifyItemRemoved(position);
            }
        }
    }
}
