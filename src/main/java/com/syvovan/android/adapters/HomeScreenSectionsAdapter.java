/*
 * Shows the home screen as a vertical list of section rows, each holding its own nested
 * RecyclerView whose adapter and grid shape are chosen from the section's format name. The section
 * list is rebuilt from a map by AppUtils.collectMatchingEntries using the preferred categories.
 * Dragging a row's organize handle starts a move through the drag listener, and onItemMove swaps
 * rows, saves the new order, logs it and drops the cached home response. Each row's first visible
 * item is stored when the row is recycled and restored on the next bind. SectionScrollListener
 * pages more items into a row, and a payload bind hands the new data to the inner adapter instead
 * of rebuilding it.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import androidx.core.view.MotionEventCompat;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.activities.ArtistBirthdaysActivity;
import com.syvovan.android.activities.ArtistCategoryListActivity;
import com.syvovan.android.activities.MovieTrailersActivity;
import com.syvovan.android.activities.SyvovanFeedsSectionActivity;
import com.syvovan.android.activities.ReleasesHomeActivity;
import com.syvovan.android.activities.SubscribersCategoryListActivity;
import com.syvovan.android.api.data.feed.Screen;
import com.syvovan.android.api.data.feed.ViewAll;
import com.syvovan.android.api.data.feedback.Engagement;
import com.syvovan.android.api.data.model.ContentDetail;
import com.syvovan.android.callbacks.ApiCallbacks;
import com.syvovan.android.callbacks.MoveCallback;
import com.syvovan.android.callbacks.SelectionCallback;
import com.syvovan.android.callbacks.ViewHolderCallback;
import com.syvovan.android.database.dao.DatabaseManager;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.views.PagedDataListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HomeScreenSectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MoveCallback {

    /**
     * Package-private because SectionScrollListener looks up a row's section by adapter position;
     * may be null, which getItemCount treats as zero rows.
     */
    List<Screen> sections;
    private ApiCallbacks itemClickListener;
    /**
     * Passed to the trailers row adapter and used as the RemoteLogger context when the order
     * changes.
     */
    BaseActivity activity;
    private LayoutInflater inflater;
    /**
     * Receives onStartDrag when a row's organize handle is pressed.
     */
    private ViewHolderCallback dragListener;
    /**
     * Maps a row's outer adapter position to the first visible item index of its inner list;
     * written in onViewRecycled, read in bind, and keyed by position rather than by section id.
     */
    private SparseIntArray spanCounts = new SparseIntArray();

    /**
     * The context only supplies the inflater, whose context is later used to build the inner row
     * adapters.
     */
    public HomeScreenSectionsAdapter(Context context, Map<String, Screen> sectionMap, BaseActivity activity, ApiCallbacks itemClick, ViewHolderCallback dragListener) {
        this.itemClickListener = itemClick;
        this.dragListener = dragListener;
        sections = AppUtils.collectMatchingEntries(AppPreferences.getInstance().getPreferredCategories(), sectionMap);
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    // Remembers the first visible item of the row so its scroll position can be restored on rebind
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // If the holder no longer has a position, this is -1 and the value is stored under key -1,
        // which bind never reads.
        int position = holder.getAdapterPosition();
        // The cast holds because every holder installs a GridLayoutManager in its constructor; an
        // empty inner list yields -1, which bind's non-negative check then ignores.
        int spanCount = ((GridLayoutManager) ((HomeScreenSectionViewHolder) holder).rvSectionContentList.getLayoutManager()).findFirstVisibleItemPosition();
        spanCounts.put(position, spanCount);
        super.onViewRecycled(holder);
    }

    /**
     * Replaces the whole list and redraws every row; stored scroll positions are kept and still
     * apply by row position.
     */
    public void updateSections(Map<String, Screen> sectionMap) {
        sections = AppUtils.collectMatchingEntries(AppPreferences.getInstance().getPreferredCategories(), sectionMap);
        notifyDataSetChanged();
    }

    /**
     * Sets the engagement on every movie whose pyTinyId matches the slug case-insensitively, in
     * all sections, then redraws each section that had a match once; sectionIndex records the
     * section, not the item.
     */
    public void updateItemStatus(String movieSlug, Engagement engagemment) {
        for (int j = 0; j < sections.size(); j++) {
            Screen section = sections.get(j);
            // Sections without movies are skipped, so artist, trailer and shortcut rows are never
            // touched.
            if (section.getMovieList() == null || section.getMovieList().size() == 0 ) {
                continue;
            }
            int sectionIndex = -1;
            for (int i = 0; i < section.getMovieList().size(); i++) {
                ContentDetail indivdualItem = section.getMovieList().get(i);
                if (indivdualItem.pyTinyId.equalsIgnoreCase(movieSlug)) {
                    indivdualItem.ratingReview.getOverall().engagement = engagemment;
                    sectionIndex = j;
                }
            }
            if (sectionIndex != -1) {
                notifyItemChanged(sectionIndex);
            }
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // Only the in-memory list changes; unlike a move, nothing is saved to preferences.
        sections.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // The Feeds row is pinned: a move to or from it is refused without swapping, yet still
        // reports true.
        if (sections.get(toPosition).getId().equalsIgnoreCase("Feeds") ||
                sections.get(fromPosition).getId().equalsIgnoreCase("Feeds")) {
            return true;
        }
        // For example, [Feeds, A, B] with a move from 1 to 2 becomes [Feeds, B, A].
        Collections.swap(sections, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        // The saved list holds every current section id in display order, including Feeds, e.g.
        // ["Feeds", "B", "A"].
        List<String> sectionsId = new ArrayList<>();
        for (Screen screen : sections) {
            sectionsId.add(screen.getId());
        }
        AppPreferences.getInstance().saveFollowedCategories(sectionsId);
        // Passes the request built from the new order to RemoteLogger.logRequest.
        new RemoteLogger(activity).logRequest(ApiRequests.updateHomeSections(sectionsId));
        // The cached home-screen response is removed so it is not reused after the order has
        // changed.
        DatabaseManager.getInstance().removeCachedResponse("homeScreenResponse");
        return true;
    }

    @Override
    public int getItemCount() {
        return sections != null ? sections.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((HomeScreenSectionViewHolder) holder).bind(position, sections.get(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is used. It must be a Screen, and the inner adapter must
        // implement PagedDataListener. Without a payload the superclass call runs the full bind.
        if (!payloads.isEmpty()) {
            ((PagedDataListener) ((HomeScreenSectionViewHolder) holder).rvSectionContentList.getAdapter()).onDataLoaded((Screen) payloads.get(0));
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeScreenSectionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_screen_layout, parent, false));
    }

    /**
     * Also handles the drag highlight through SelectionCallback and the "view more" click.
     */
    class HomeScreenSectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SelectionCallback {

        @BindView(R.id.tv_section_title)
        TextView tvSectionTitle;
        @BindView(R.id.tv_view_more)
        TextView tvViewMore;
        @BindView(R.id.rv_section_content_list)
        RecyclerView rvSectionContentList;
        @BindView(R.id.tv_no_items)
        TextView tvNoItems;
        @BindView(R.id.iv_organize)
        ImageView ivOrganize;

        /**
         * The grid starts with one horizontal span; bind changes span count and orientation per
         * section.
         */
        public HomeScreenSectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            tvViewMore.setOnClickListener(this);
            GridLayoutManager layoutManager = new GridLayoutManager(rvSectionContentList.getContext(), 1, RecyclerView.HORIZONTAL, false);
            rvSectionContentList.setLayoutManager(layoutManager);
            // Nested scrolling is disabled on the inner list.
            rvSectionContentList.setNestedScrollingEnabled(false);
            // The listener keeps this holder and the outer adapter so it can find the current
            // section by adapter position when paging.
            rvSectionContentList.addOnScrollListener(new SectionScrollListener(this, layoutManager, HomeScreenSectionsAdapter.this));
        }

        /**
         * Starts the drag on ACTION_DOWN and returns false, so the touch event is not consumed.
         */
        private boolean onOrganizeTouch(View view, MotionEvent motionEvent) {
            if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
                dragListener.onStartDrag(this);
            }
            return false;
        }

        public void bind(int position, Screen section) {

            ViewAll viewAll = section.getViewAll();
            tvSectionTitle.setText(section.getTitle());
            // getViewAll() must be non-null for every section.
            tvViewMore.setVisibility(viewAll.isEnabled() ? View.VISIBLE : View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvSectionTitle.getLayoutParams();

            // The Feeds row hides its handle and uses an 8dp title margin; others show the handle
            // with 4dp and get the touch listener that starts a drag.
            if (section.getId().equalsIgnoreCase("Feeds")) {
                ivOrganize.setVisibility(View.GONE);
                params.leftMargin = AppUtils.dpToPx(8);
            } else {
                ivOrganize.setVisibility(View.VISIBLE);
                params.leftMargin = AppUtils.dpToPx(4);
                ivOrganize.setOnTouchListener((v, event) -> {
                    return onOrganizeTouch(v, event);
                });
            }

            GridLayoutManager layoutManager = (GridLayoutManager) rvSectionContentList.getLayoutManager();

            // Span count is the section's row count, or 1 when that is zero or negative; rows = 2
            // gives two horizontal lines of items.
            layoutManager.setSpanCount(section.getFormat().getRows() > 0 ? section.getFormat().getRows() : 1);
            // Reset on every bind because a recycled holder may still carry the vertical setting
            // from a thumbnail row.
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);

            String sectionType = section.getFormat().getName();
            RecyclerView.Adapter adapter = null;

            Context context = inflater.getContext();
            // Reapplies the default margins (16dp left, 6dp top and bottom, none right) because
            // the thumbnail branch adds a right margin to a holder that may be reused.
            LinearLayout.LayoutParams movieReleaseLayoutParams = (LinearLayout.LayoutParams) rvSectionContentList.getLayoutParams();
            movieReleaseLayoutParams.setMargins(AppUtils.dpToPx(16), AppUtils.dpToPx(6), 0, AppUtils.dpToPx(6));
            rvSectionContentList.setLayoutParams(movieReleaseLayoutParams);
            // Each format needs its list to be non-null; when no branch matches, adapter stays
            // null and the row's inner list is cleared by setAdapter.
            if (sectionType.equalsIgnoreCase("thumbnail") && section.getShortCutList() != null) {
                rvSectionContentList.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvSectionContentList.getLayoutParams();
                layoutParams.setMargins(AppUtils.dpToPx(16), AppUtils.dpToPx(6), AppUtils.dpToPx(16), AppUtils.dpToPx(6));
                rvSectionContentList.setLayoutParams(layoutParams);
                adapter = new HomeScreenShortcutSectionAdapter(section.getShortCutList());
                // Shortcut rows override the span count to a four-column vertical grid.
                layoutManager.setSpanCount(4);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
            } else if (sectionType.equalsIgnoreCase("movie-releases") && section.getMovieList() != null) {
                rvSectionContentList.setVisibility(View.VISIBLE);
                adapter = new HomeScreenMoviesSectionAdapter(context, section.getMovieList(), section.getOnItemTapped(), itemClickListener, section.getSectionType(), section.getTitle());
            } else if (sectionType.equalsIgnoreCase("movie-recently-reviewed") && section.getMovieList() != null) {
                rvSectionContentList.setVisibility(View.VISIBLE);
                adapter = new HomeScreenReviewedMoviesSectionAdapter(context, section.getMovieList(), section.getOnItemTapped(), itemClickListener, section.getSectionType());
            } else if (sectionType.equalsIgnoreCase("user-recommendations") && section.getArtistList() != null) {
                rvSectionContentList.setVisibility(View.VISIBLE);
                adapter = new HomeScreenUserRecommendationsSectionAdapter(context, section.getArtistList(), section.getOnItemTapped(), section.getSectionType());
            } else if (sectionType.equalsIgnoreCase("birthdays") && section.getArtistList() != null) {
                rvSectionContentList.setVisibility(View.VISIBLE);
                adapter = new HomeScreenBirthdaysSectionAdapter(context, section.getArtistList(), section.getOnItemTapped(), section.getSectionType());
            } else if (sectionType.equalsIgnoreCase("trailers") && section.getTrailersList() != null) {
                rvSectionContentList.setVisibility(View.VISIBLE);
                adapter = new HomeScreenMovieTrailersSectionAdapter(context, activity, section.getTrailersList(), section.getOnItemTapped(), section.getSectionType());
            } else if (sectionType.equalsIgnoreCase("trending-artists") && section.getArtistList() != null) {
                rvSectionContentList.setVisibility(View.VISIBLE);
                adapter = new HomeScreenArtistSectionAdapter(context, section.getArtistList(), section.getOnItemTapped(), section.getSectionType());
            } else if (sectionType.equalsIgnoreCase("multi-row") && section.getMovieReleaseList() != null) {
                rvSectionContentList.setVisibility(View.VISIBLE);
                List<ContentDetail> mRList = new ArrayList<>();
                List<ContentDetail> inTheatersMovies = section.getMovieReleaseList().get(0).getContent();
                String inTheatersTitle = section.getMovieReleaseList().get(0).getTitle();
                List<ContentDetail> trendingMovies = section.getMovieReleaseList().get(1).getContent();
                String trendingTitle = section.getMovieReleaseList().get(1).getTitle();
                List<ContentDetail> upcomingMovies = section.getMovieReleaseList().get(2).getContent();
                String upcomingTitle = section.getMovieReleaseList().get(2).getTitle();

                int maxMoviesCount = Math.max(Math.max(inTheatersMovies.size(), trendingMovies.size()), upcomingMovies.size());

                // Interleave the three lists item by item, tagging each item with its list's title
                for (int i = 0; i < maxMoviesCount; i++) {
                    if (i < inTheatersMovies.size()) {
                        // The title is written onto the section's own items, so the tag stays on
                        // the shared data.
                        inTheatersMovies.get(i).movieCategory = inTheatersTitle;
                        mRList.add(inTheatersMovies.get(i));
                    }
                    if (i < trendingMovies.size()) {
                        trendingMovies.get(i).movieCategory = trendingTitle;
                        mRList.add(trendingMovies.get(i));
                    }
                    if (i < upcomingMovies.size()) {
                        upcomingMovies.get(i).movieCategory = upcomingTitle;
                        mRList.add(upcomingMovies.get(i));
                    }
                }
                adapter = new HomeScreenMoviesSectionAdapter(context, mRList, true, section.getOnItemTapped(), itemClickListener, section.getSectionType(), section.getTitle());
            }
            // Reads the value stored in onViewRecycled for this position, with 0 when none was stored.
            int spanPosition = spanCounts.get(position, 0);
            // A stored -1 from an empty list is skipped; with nothing stored the default 0 scrolls
            // to the start.
            if (spanPosition >= 0) {
                ((GridLayoutManager) rvSectionContentList.getLayoutManager()).scrollToPositionWithOffset(spanPosition, 0);
            }
            // The scroll position is set on the layout manager before the new adapter is attached.
            rvSectionContentList.setAdapter(adapter);
        }

        /**
         * Restores the normal item background when a drag ends.
         */
        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(AppUtils.getThemeColor(itemView.getContext(), R.attr.themeItemBackground));
        }

        /**
         * Highlights the row with the divider color while it is being dragged.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(AppUtils.getThemeColor(itemView.getContext(), R.attr.themeDividerColor));
        }

        /**
         * Opens a screen chosen by the section's format; movie-recently-reviewed and unknown
         * formats open nothing.
         */
        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // No position while the row is being removed or not yet laid out, so sections cannot
            // be indexed.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            Screen section = sections.get(adapterPosition);
            // An empty intent has no component, which the later check uses to detect that no
            // format matched.
            Intent intent = new Intent();
            Bundle arguments = new Bundle();
            String sectionType = section.getFormat().getName();
            if (sectionType.equalsIgnoreCase("thumbnail")) {
                intent = new Intent(v.getContext(), SyvovanFeedsSectionActivity.class);
                arguments.putString("title", section.getViewAll().getScreenTitle());
                // The thumbnail screen always opens on its first tab.
                arguments.putInt("selectedTabPositon", 0);
                arguments.putSerializable("sectionList", section.getShortCutList());
            } else if (sectionType.equalsIgnoreCase("movie-releases")) {
                ViewAll viewAll = section.getViewAll();
                intent = new Intent(v.getContext(), ReleasesHomeActivity.class);
                arguments.putString("selectedTab", viewAll.getSelectedTab());
            } else if (sectionType.equalsIgnoreCase("user-recommendations")) {
                intent = new Intent(v.getContext(), SubscribersCategoryListActivity.class);
            } else if (sectionType.equalsIgnoreCase("trending-artists")) {
                intent = new Intent(v.getContext(), ArtistCategoryListActivity.class);
            } else if (sectionType.equalsIgnoreCase("birthdays")) {
                intent = new Intent(v.getContext(), ArtistBirthdaysActivity.class);
            } else if (sectionType.equalsIgnoreCase("trailers")) {
                intent = new Intent(v.getContext(), MovieTrailersActivity.class);
            } else if (sectionType.equalsIgnoreCase("multi-row")) {
                // Multi-row opens the releases screen without a selected tab.
                intent = new Intent(v.getContext(), ReleasesHomeActivity.class);
            }
            if (intent.getComponent() == null) {
                return;
            }
            intent.putExtras(arguments);
            v.getContext().startActivity(intent);
        }
    }
}
