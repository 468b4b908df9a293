/*
 * Lists artist categories, each shown as a titled three-column grid of up to six artists with a
 * see-all link that opens the full artist list for that category. Each bind builds a fresh grid
 * adapter from the category's content page, or shows an empty message when the page has no
 * artists. The link appears only when the page reports more than six hits. Non-category view types
 * get the load-more progress row, and one divider decoration held by the adapter is removed from
 * each grid on bind.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovan.android.R;
import com.syvovan.android.activities.ArtistListActivity;
import com.syvovan.android.api.data.ArtistCategory;
import com.syvovan.android.api.data.ContentPage;
import com.syvovan.android.views.ProgressViewHolder;

import java.util.List;

public class ArtistCategoryAdapter extends PaginatedAdapter<ArtistCategory> {

    class ArtistCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.load_more_layout)
        LinearLayout llLoadMoreLayout;

        @BindView(R.id.tv_load_more)
        TextView tvMoreLoad;

        @BindView(R.id.tv_category_title)
        TextView tvCategoryTitle;

        @BindView(R.id.tv_no_artists)
        TextView tvNoArtistsAvailable;

        @BindView(R.id.rv_artist_list)
        RecyclerView rvArtistList;

        public ArtistCategoryViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Only the load-more link gets the click listener, not the whole row.
            llLoadMoreLayout.setOnClickListener(this);
        }

        public void bind(ArtistCategory category) {
            ContentPage page = category.page;

            tvCategoryTitle.setText(category.title);

            // A category counts as empty when its page or its content list is null, or when the
            // content list has no entries. An empty category shows the message and hides both the
            // grid and the link.
            if (page != null && page.content != null && page.content.size() > 0) {
                tvNoArtistsAvailable.setVisibility(View.GONE);
                rvArtistList.setVisibility(View.VISIBLE);
                // Removes the shared divider decoration so the grid is drawn without it.
                rvArtistList.removeItemDecoration(divider);

                // A new three-span GridLayoutManager is set on each bind, so a recycled row does
                // not keep its old manager.
                rvArtistList.setLayoutManager(new GridLayoutManager(rvArtistList.getContext(), 3));
                // With more than six total hits, only the first six artists show, which is two
                // full rows of three. In that case subList(0, 6) needs the content list to hold at
                // least six entries.
                if (page.totalHits > 6) {
                    rvArtistList.setAdapter(new ArtistSummaryAdapter(page.content.subList(0, 6)));

                    // The label appends the number of artists left out: totalHits 10 gives the
                    // see-all text followed by " (4)".
                    tvMoreLoad.setText(itemView.getContext().getString(R.string.label_see_all) + (page.totalHits >= 0 ? " (" + (page.totalHits - 6) + ")" : ""));
                    llLoadMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    // Six or fewer hits show the whole content list and hide the link.
                    rvArtistList.setAdapter(new ArtistSummaryAdapter(page.content));

                    llLoadMoreLayout.setVisibility(View.GONE);
                }
            } else {
                // Covers a missing page, missing content and an empty list alike.
                tvNoArtistsAvailable.setVisibility(View.VISIBLE);
                rvArtistList.setVisibility(View.GONE);
                llLoadMoreLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // The category is taken from the outer list by this row's adapter position.
            ArtistCategory category = categories.get(getAdapterPosition());
            Intent intent = new Intent(view.getContext(), ArtistListActivity.class);
            intent.putExtra("title", category.title);
            // Passes the page's next url so the list screen can continue paging. page is non-null
            // here, because bind makes the link visible only for a non-null page.
            intent.putExtra("next_page_url", category.page.nextPageUrl);
            view.getContext().startActivity(intent);
        }
    }

    // Divider decoration that leaves no space after the last item.
    class LastItemDividerDecoration extends DividerItemDecoration {

        public LastItemDividerDecoration(Context context, int orientation) {
            super(context, orientation);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Compares the child's adapter position with the last index. With 4 items, position 3
            // gets an empty rect and positions 0 to 2 get the normal divider offset.
            if (parent.getChildAdapterPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
                outRect.setEmpty();
            } else {
                super.getItemOffsets(outRect, view, parent, state);
            }
        }
    }

    private List<ArtistCategory> categories;
    private LayoutInflater inflater;
    /**
     * A single decoration instance, created in the constructor and reused by every bind.
     */
    private LastItemDividerDecoration divider;

    public ArtistCategoryAdapter(Context context, List<ArtistCategory> categories) {
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;

        divider = new LastItemDividerDecoration(context, DividerItemDecoration.VERTICAL);
        // The divider's appearance comes from the divider drawable resource, loaded through
        // ContextCompat.
        divider.setDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.divider));
    }

    @Override
    protected List<ArtistCategory> getItems() {
        return categories;
    }

    @Override
    public int getItemCount() {
        // A null category list yields zero rows.
        return categories != null ? categories.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Category rows bind their category, and progress rows get showProgress.
        if (holder instanceof ArtistCategoryViewHolder) {
            ((ArtistCategoryViewHolder) holder).bind(categories.get(position));
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder)holder).showProgress();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is a category row, and every other type uses the progress layout.
        if (viewType == 1) {
            return new ArtistCategoryViewHolder(inflater.inflate(R.layout.item_artist_category, parent, false));
        }else {
            return new ProgressViewHolder(inflater.inflate(R.layout.load_more_progress_dialog_layout,parent, false));
        }
    }
}
