/*
 * Shows a list of trailer feed posts with a title, a poster, a play button and a view count, plus
 * a trailing progress row while another page loads. The load callbacks change the shared items
 * list: a null placeholder is appended on start, the last entry is dropped on finish, and the
 * whole list is swapped when new data loads. Binding a row starts a chain of callbacks: a
 * thumbnail lookup for the video id calls showPoster, and the poster's load event calls
 * showViewCount, which reveals the play button and the count. Taps are routed by the view tapped:
 * to the movie summary, the media viewer, a recommendation dismissal, or a views sheet on the host
 * activity.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.activities.ImageViewerActivity;
import com.syvovan.android.activities.MovieSummaryActivity;
import com.syvovan.android.activities.StatsBottomSheetActivity;
import com.syvovan.android.api.data.feed.Screen;
import com.syvovan.android.api.data.feed.TapAction;
import com.syvovan.android.api.data.model.Feed;
import com.syvovan.android.api.data.model.GalleryItem;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.MediaHelper;
import com.syvovan.android.views.PagedDataListener;
import com.syvovan.android.views.ProgressViewHolder;
import com.syvovan.android.views.imageloader.ImageOptions;
import com.syvovan.android.views.imageloader.SyvovanImageView;

import java.util.List;

public class HomeScreenMovieTrailersSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PagedDataListener {

    private LayoutInflater inflater;
    /**
     * Used only for a tap on the view count, and only when it is a StatsBottomSheetActivity.
     */
    private BaseActivity activity;
    /**
     * May hold null progress placeholders, and it is changed in place by the load callbacks and
     * delete taps, so the list must support add and remove.
     */
    private List<Feed> items;
    private TapAction tabSource;
    private String section;

    public HomeScreenMovieTrailersSectionAdapter(Context context, BaseActivity activity, List<Feed> items, TapAction tabSource, String section) {
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
        this.items = items;
        this.tabSource = tabSource;
        this.section = section;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onDataLoaded(Screen nextPageData) {
        // Replaces the list reference rather than appending, which drops any placeholder in the
        // old list and needs a full refresh.
        items = nextPageData.getTrailersList();
        notifyDataSetChanged();

    }

    @Override
    public void onLoadFinished() {
        // Assumes the placeholder from onLoadStarted is last: 3 posts plus the placeholder gives
        // size 4, so index 3 is removed. On an empty list pos is -1 and remove throws.
        int pos = items.size() - 1;
        items.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public void onLoadStarted() {
        // With 3 posts the placeholder goes to index 3 and is drawn as a progress row.
        items.add(null);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // a null entry stands for the load-more progress row
        return items.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HomeScreenMovieTrailerSectionViewHolder) {
            ((HomeScreenMovieTrailerSectionViewHolder) holder).bind(items.get(position));
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).showProgress();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is a real post. Any other value, which is 0 for a null entry, gets the progress
        // layout.
        if (viewType == 1){
            View view = inflater.inflate(R.layout.item_home_screen_movie_trailers_section_layout, parent, false);
            return new HomeScreenMovieTrailerSectionViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_home_screen_load_more_progress_layout, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    class HomeScreenMovieTrailerSectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_movie_name)
        TextView tvMovieName;
        @BindView(R.id.tv_views)
        TextView tvViews;
        @BindView(R.id.iv_movie_poster)
        SyvovanImageView ivMoviePoster;
        @BindView(R.id.btn_play_video)
        ImageView ivPlayVideo;
        @BindView(R.id.iv_delete)
        ImageView iv_delete;

        public HomeScreenMovieTrailerSectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            // The row, the view count, the play button and the delete button share this listener,
            // and onClick tells them apart by the view that was tapped.
            tvViews.setOnClickListener(this);
            ivPlayVideo.setOnClickListener(this);
            iv_delete.setOnClickListener(this);
        }

        public void bind(Feed feed) {
            tvMovieName.setText(feed.title);
            // The list is null when the post has no gallery, and then it is only passed on from
            // the metadata branch below, where the gallery exists.
            List<GalleryItem> list = feed.gallery != null ? feed.gallery.getContent() : null;
            // Hidden on every bind because holders are reused, and shown again only after the
            // poster image reports a load event.
            ivPlayVideo.setVisibility(View.GONE);

            if (feed.gallery != null && feed.gallery.getMetadata() != null) {
                // A gallery with metadata must have a source and at least one content item, or
                // this line throws. The video address is the video base URL followed by the first
                // item's name.
                String vidId = feed.gallery.getMetadata().getVideo().getBaseUrl() + list.get(0).getName();
                // The poster is drawn only when the thumbnail lookup calls back. Without gallery
                // metadata the static image is shown and the view count hidden.
                MediaHelper.loadYoutubeThumbnail(AppUtils.extractYoutubeId(vidId), url -> showPoster(feed, list, url));
            } else {
                ivMoviePoster.setImageResource(R.drawable.no_image_available);
                tvViews.setVisibility(View.GONE);
            }

            // The delete button appears only in the recommendations section, matched in any letter
            // case.
            if (!TextUtils.isEmpty(section) && section.equalsIgnoreCase("recommendations")) {
                iv_delete.setVisibility(View.VISIBLE);
            } else {
                iv_delete.setVisibility(View.GONE);
            }
        }

        private void showPoster(Feed post, List<GalleryItem> list, String url) {
            // If the lookup gives an empty URL, the static no-image picture is shown and the play
            // button stays hidden as set in bind.
            if(!TextUtils.isEmpty(url)) {
                ivPlayVideo.setVisibility(View.GONE);
                tvViews.setVisibility(View.GONE);
                // The play button and the count wait until the poster has actually loaded.
                ivMoviePoster.setImageLoadEventsListener(() -> showViewCount(post));
                ImageOptions imageOptions = new ImageOptions();
                imageOptions.setPlaceholderRes(R.drawable.no_image_available_square);
                imageOptions.setFocalCrop(true);
                imageOptions.setCornerRadius(AppUtils.dpToPx(2));
                // The poster is labelled with the first gallery item's title and the post's id.
                // The list is non-null here because this method runs only from the metadata
                // branch.
                ivMoviePoster.loadImageWithLabels(url, imageOptions, list.get(0).getTitle(), post.feedId);
            } else {
                ivMoviePoster.setImageResource(R.drawable.no_image_available);
            }
        }

        private void showViewCount(Feed post) {
            ivPlayVideo.setVisibility(View.VISIBLE);
            // The count is shown only when it is above zero. A missing views object or a count of
            // 0 hides it, and the count chooses the plural form of view_count, so 1 and 3 can read
            // differently.
            if (post.views != null && post.views.count > 0) {
                tvViews.setVisibility(View.VISIBLE);
                AppUtils.setQuantityText(tvViews, R.plurals.view_count, post.views.count);

            } else {
                tvViews.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // A holder with no adapter position at this moment ignores the tap, because items.get
            // would have no valid index.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Feed post = items.get(position);
            Context context = v.getContext();
            if (v == itemView) {
                Intent intent = new Intent(context, MovieSummaryActivity.class);
                // The post's owner is passed under the key "artist".
                intent.putExtra("artist", post.owner);
                intent.putExtra("selectedTab", tabSource.getSelectedTab());
                context.startActivity(intent);
            } else if (v == ivPlayVideo) {
                // Opens the viewer on the whole gallery, starting at its first item.
                ImageViewerActivity.startViewer(context, post.gallery, post.title, 0);
            } else if (v == iv_delete) {
                // The dismissal is logged by feed id, and the row is then removed from the shared
                // list and from the view.
                new RemoteLogger(context).logRequest(ApiRequests.negateRecommendation(post.feedId));
                items.remove(position);
                HomeScreenMovieTrailersSectionAdapter.this.notifyItemRemoved(position);
            } else if (v == tvViews && activity instanceof StatsBottomSheetActivity &&
                    items.get(position).views != null) {
                ((StatsBottomSheetActivity) activity).showViews(items.get(position).views);
            }
        }
    }
}
