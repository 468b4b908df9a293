/*
 * Turns a catalog category's summary entries into rows with a name, a count and an icon, and
 * routes taps to the screen for each entry. Binding picks the icon and the click handler picks the
 * target screen through the same ordered chain of checks on the entry's id. A new id therefore
 * needs matching branches in both places. Taps on entries whose count is zero or negative, or
 * whose id no branch knows, do nothing.
 */
package com.syvovan.android.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovan.android.R;
import com.syvovan.android.activities.ArtistBirthdaysActivity;
import com.syvovan.android.activities.ArtistCategoryListActivity;
import com.syvovan.android.activities.MovieReviewsActivity;
import com.syvovan.android.activities.MovieTrailersActivity;
import com.syvovan.android.activities.ReleasesHomeActivity;
import com.syvovan.android.activities.SubscribersCategoryListActivity;
import com.syvovan.android.api.data.list.Category;
import com.syvovan.android.list.activities.SyvovanListActivity;
import com.syvovan.android.util.AppUtils;

import java.util.List;

public class CategoryOptionsListAdapter extends RecyclerView.Adapter<CategoryOptionsListAdapter.ViewHolder> {

    private List<Category> items;

    public CategoryOptionsListAdapter(com.syvovan.android.api.data.catalog.Category category) {
        // Only the summary list is kept; the rest of the catalog category is not read, and a null
        // summary shows as an empty list.
        this.items = category.summary;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final Category category = items.get(i);

        viewHolder.tvName.setText(category.getName());
        // Concatenating with "" always yields a String, so the CharSequence form of setText is
        // used. An int passed bare would be read as a string resource id.
        viewHolder.tvCount.setText("" + category.getCountDisplay());

        // Order matters here. Exact ids are compared ignoring case, but trailers and lists use
        // case-sensitive contains, so an id such as "movies-trailers-hd" still gets the play icon.
        if (category.getId().equalsIgnoreCase("movies-releases")) {
            viewHolder.ivIcon.setImageResource(R.drawable.ic_releases_fill);
        } else if (category.getId().contains("movies-trailers")) {
            viewHolder.ivIcon.setImageResource(R.drawable.ic_play_fill);
        } else if (category.getId().equalsIgnoreCase("movies-birthdays")) {
            viewHolder.ivIcon.setImageResource(R.drawable.ic_birthday_fill);
        } else if (category.getId().equalsIgnoreCase("movies-artists")) {
            viewHolder.ivIcon.setImageResource(R.drawable.ic_all_artists_fill);
        } else if (category.getId().equalsIgnoreCase("movies-users")) {
            viewHolder.ivIcon.setImageResource(R.drawable.ic_following_fill);
        } else if (category.getId().equalsIgnoreCase("movies-reviews")) {
            viewHolder.ivIcon.setImageResource(R.drawable.ic_reviews_fill);
        } else if (category.getId().contains("movies-lists")) {
            viewHolder.ivIcon.setImageResource(AppUtils.getThemeResourceId(
                    viewHolder.tvCount.getContext(), R.attr.themeListIcon));
        } else {
            // Holders are reused, so the icon must be cleared; without this, an unknown id would
            // show the icon left from an earlier row.
            viewHolder.ivIcon.setImageDrawable(null);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_stats_category, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.icon)
        ImageView ivIcon;

        @BindView(R.id.name)
        TextView tvName;

        @BindView(R.id.count)
        TextView tvCount;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            final Category category = items.get(getAdapterPosition());
            // An empty category opens nothing; a count of 0, for example, returns before any
            // intent is built.
            if (category.getCount() <= 0) {
                return;
            }

            // The intent starts with no target class; each branch below sets one, and all of them
            // share the title extra.
            Intent virtualGuide = new Intent();
            virtualGuide.putExtra("title", category.getName());

            if (category.getId().equalsIgnoreCase("movies-releases")) {
                virtualGuide.setClass(view.getContext(), ReleasesHomeActivity.class);
            } else if (category.getId().contains("movies-trailers")) {
                virtualGuide.setClass(view.getContext(), MovieTrailersActivity.class);
            } else if (category.getId().equalsIgnoreCase("movies-birthdays")) {
                virtualGuide.setClass(view.getContext(), ArtistBirthdaysActivity.class);
            } else if (category.getId().equalsIgnoreCase("movies-artists")) {
                virtualGuide.setClass(view.getContext(), ArtistCategoryListActivity.class);
            } else if (category.getId().equalsIgnoreCase("movies-users")) {
                virtualGuide.setClass(view.getContext(), SubscribersCategoryListActivity.class);
            } else if (category.getId().equalsIgnoreCase("movies-reviews")) {
                virtualGuide.setClass(view.getContext(), MovieReviewsActivity.class);
                // Reviews also receive a fixed feed path under the key "relUrl".
                virtualGuide.putExtra("relUrl", "/feed/movies/reviews");
            } else if (category.getId().contains("movies-lists")) {
                virtualGuide.setClass(view.getContext(), SyvovanListActivity.class);
                // Lists receive the whole category entry under the key "ACTIVITY".
                virtualGuide.putExtra("ACTIVITY", category);
            } else {
                // No id matched, so no class was set, and the method returns instead of starting
                // an intent with no target.
                return;
            }

            view.getContext().startActivity(virtualGuide);
        }
    }
}
