/*
 * Lists birthday sections, each row showing a title and a nested list of that section's users.
 * When a row's page has users, a summary section shows a three-column grid capped at six users.
 * Any other display type shows a vertical list capped at three, and either kind adds a see-all
 * link when the total hit count exceeds the cap. A row with no users shows only the empty label.
 * Tapping see-all opens ArtistBirthdaysFullListActivity with the section and its next-page link.
 * The nested holder reads the outer categories list, and the divider decoration leaves no gap
 * after the last item.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovan.android.R;
import com.syvovan.android.activities.ArtistBirthdaysFullListActivity;
import com.syvovan.android.api.data.birthday.BirthdaySection;
import com.syvovan.android.api.data.birthday.UserPage;

import java.io.Serializable;
import java.util.List;

public class ArtistBirthdaysCategoryAdapter extends PaginatedAdapter<BirthdaySection> {

    /**
     * Shared with the view holders, which read it by adapter position on click; null counts as
     * zero items.
     */
    private List<BirthdaySection> categories;
    private Context context;
    /**
     * One instance shared by all rows; summary rows remove it from their nested list before
     * switching to the grid.
     */
    private ArtistBirthdaysDividerDecoration itemDecoration;

    public ArtistBirthdaysCategoryAdapter(List<BirthdaySection> sections, Context context) {
        super();
        itemDecoration = new ArtistBirthdaysDividerDecoration(context, DividerItemDecoration.VERTICAL);
        categories = sections;
        this.context = context;
        itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));
    }


    @Override
    protected List<BirthdaySection> getItems() {
        return categories;
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist_birthday_category, parent, false);
        ArtistBirthdayCategoryViewHolder viewHolder = new ArtistBirthdayCategoryViewHolder(cellView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        ArtistBirthdayCategoryViewHolder viewHolder = (ArtistBirthdayCategoryViewHolder) holder;
        BirthdaySection category = categories.get(index);
        UserPage page = category.getUsers();

        viewHolder.tvCategoryTitle.setText(category.getTitle());

        // Each branch below sets the visibility of the nested list, the empty label and the
        // see-all layout, because row views are recycled and would otherwise keep another
        // section's state.
        if (page != null && page.getContent() != null && page.getContent().size() > 0) {
            //for categories with content
            viewHolder.tvNoBirthdaysAvailable.setVisibility(View.GONE);
            viewHolder.rvArtistBirthdayList.setVisibility(View.VISIBLE);
            //check which type of list content  is to be populated
            if (category.getClientDisplayType().equalsIgnoreCase("summary")) {
                //if display type is summary
                viewHolder.rvArtistBirthdayList.removeItemDecoration(itemDecoration);
                // Only a display type equal to summary, ignoring case, reaches this grid; any
                // other value takes the detail branch below.
                viewHolder.rvArtistBirthdayList.setLayoutManager(new GridLayoutManager(viewHolder.rvArtistBirthdayList.getContext(), 3));
                //check if total hits is more than 6
                if (page.getTotalHits() > 6) {
                    //if more than 6 filters & populates only first 6 items; make visible the load more link
                    viewHolder.rvArtistBirthdayList.setAdapter(new ArtistBirthdaysSummaryAdapter(page.getContent().subList(0, 6)));
                    // subList(0, 6) above needs at least six loaded users whenever totalHits is
                    // above six. Example: totalHits 10 shows six users and the label_see_all text
                    // followed by " (10)"; totalHits 6 falls to the else branch, which shows all
                    // users and hides the link.
                    viewHolder.tvMoreLoad.setText(viewHolder.itemView.getContext().getString(R.string.label_see_all) +
                            (page.getTotalHits() >= 0 ? " (" + page.getTotalHits() + ")" : ""));
                    viewHolder.llLoadMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    //else populate a complete list
                    viewHolder.rvArtistBirthdayList.setAdapter(new ArtistBirthdaysSummaryAdapter(page.getContent()));
                    viewHolder.llLoadMoreLayout.setVisibility(View.GONE);

                }
            } else {
                //if display type is detail,
                viewHolder.rvArtistBirthdayList.setLayoutManager(new LinearLayoutManager(viewHolder.rvArtistBirthdayList.getContext()));
                //check if total hits is more than 3
                if (page.getTotalHits() > 3) {
                    //if more than 3 populate a list of 3 and Show more link
                    viewHolder.rvArtistBirthdayList.setAdapter(new ArtistBirthdaysDetailAdapter(context, page.getContent().subList(0, 3), category.getClientDisplayType(), category.getShowWishesIcon()));
                    // Same rule with a cap of three: totalHits 4 shows three users and the link,
                    // while totalHits 3 shows all three without it. The display type and wishes
                    // flag are passed through to the detail adapter.
                    viewHolder.llLoadMoreLayout.setVisibility(View.VISIBLE);
                    viewHolder.tvMoreLoad.setText(viewHolder.itemView.getContext().getString(R.string.label_see_all) +
                            (page.getTotalHits() >= 0 ? " (" + page.getTotalHits() + ")" : ""));
                } else {
                    //else populate a complete list
                    viewHolder.rvArtistBirthdayList.setAdapter(new ArtistBirthdaysDetailAdapter(context, page.getContent(), category.getClientDisplayType(), category.getShowWishesIcon()));
                    viewHolder.llLoadMoreLayout.setVisibility(View.GONE);

                }
            }
        } else {
            //for categories without content
            viewHolder.tvNoBirthdaysAvailable.setVisibility(View.VISIBLE);
            viewHolder.rvArtistBirthdayList.setVisibility(View.GONE);
            viewHolder.llLoadMoreLayout.setVisibility(View.GONE);
        }


    }


    /**
     * Inner rather than static, so onClick can read the adapter's categories list.
     */
    class ArtistBirthdayCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        
        @BindView(R.id.load_more_layout)
        LinearLayout llLoadMoreLayout;
        @BindView(R.id.tv_load_more)
        TextView tvMoreLoad;
        @BindView(R.id.tv_category_title)
        TextView tvCategoryTitle;
        @BindView(R.id.tv_no_birthdays)
        TextView tvNoBirthdaysAvailable;
        @BindView(R.id.rv_artist_birthday_list)
        RecyclerView rvArtistBirthdayList;


       public ArtistBirthdayCategoryViewHolder(View itemView) {
            super(itemView);
            // Views must be bound before the click listener is set on llLoadMoreLayout.
            ButterKnife.bind(this, itemView);
            llLoadMoreLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
           // Looks up the section by the holder's current adapter position at click time, not by
           // the position it was bound at.
           BirthdaySection section =  categories.get(getAdapterPosition());
           Intent intent = new Intent(view.getContext(), ArtistBirthdaysFullListActivity.class);
           // Casting to Serializable selects the putExtra overload that stores the whole section
           // object.
           intent.putExtra("ARTIST_BIRTHDAY_CATEGORY",(Serializable)categories.get(getAdapterPosition()));
           intent.putExtra("next_page_url", section.getUsers().getNextPageRelUrl());
           intent.putExtra("title", section.getTitle());
           intent.putExtra("show_wish_icon", section.getShowWishesIcon());
           intent.putExtra("bucket_type", section.getClientDisplayType());
           view.getContext().startActivity(intent);

        }

    }

    class ArtistBirthdaysDividerDecoration extends DividerItemDecoration {
        public ArtistBirthdaysDividerDecoration(Context context, int orientation) {
            super(context, orientation);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                                RecyclerView.State state) {

            // Gives the adapter's last child zero offsets, so no divider space follows the final
            // item, while every other child keeps the normal divider offset.
            if(parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1){
                outRect.setEmpty();
            }else{
                super.getItemOffsets(outRect, view, parent, state);
            }
        }
    }


}
