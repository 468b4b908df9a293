/*
 * Lists artist categories, each row holding a title and a nested vertical list of artist rows
 * shown through SubscriberSummaryAdapter. A category with content shows up to six artists. When
 * the page reports more than six hits, it also shows a see-all bar that opens
 * SubscribersListActivity with the category's title and next page URL. A category without content
 * shows the empty-state text instead. One LastItemHidingDivider is created per adapter and shared
 * by every nested list; viewType 1 picks a category row and other types get a progress row.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovan.android.R;
import com.syvovan.android.activities.SubscribersListActivity;
import com.syvovan.android.api.data.ArtistCategory;
import com.syvovan.android.api.data.ContentPage;
import com.syvovan.android.callbacks.ApiCallbacks;
import com.syvovan.android.views.ProgressViewHolder;

import java.util.List;

public class SubscribersCategoryAdapter extends PaginatedAdapter<ArtistCategory>{

    private List<ArtistCategory> categories;
    private LayoutInflater inflater;
    private ApiCallbacks listener;
    /**
     * This one decoration object is reused for every nested artist list this adapter binds.
     */
    private LastItemHidingDivider dividerDecoration;

    public SubscribersCategoryAdapter(List<ArtistCategory> categories, Context context, ApiCallbacks listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        loadingPosition = -1;
        // The list is held by reference, so the caller's later changes show up once the adapter is
        // notified.
        this.categories = categories;
        // Divider that leaves no space after the last item.
        dividerDecoration = new LastItemHidingDivider(context, DividerItemDecoration.VERTICAL);
        dividerDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));
    }

    @Override
    protected List<ArtistCategory> getItems() {
        return categories;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return categories != null ? categories.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof SubscriberCategoryViewHolder){
            ((SubscriberCategoryViewHolder)holder).bindCategory(categories.get(position));
        }else if(holder instanceof ProgressViewHolder){
            ((ProgressViewHolder)holder).showProgress();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder view;
        if(viewType == 1){
            view = new SubscriberCategoryViewHolder(inflater.inflate(R.layout.item_subscriber_category, parent, false));
        }else{
            view = new ProgressViewHolder(inflater.inflate(R.layout.load_more_progress_dialog_layout, parent, false));
        }
        return view;

    }

    class LastItemHidingDivider extends DividerItemDecoration {

        public LastItemHidingDivider(Context context, int orientation) {
            super(context, orientation);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // parent is the nested list, so its own adapter's count decides which row is last. For
            // example, with 6 artists the row at position 5 gets an empty offset.
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1)
                outRect.setEmpty();
            else
                super.getItemOffsets(outRect, view, parent, state);
        }
    }

    class SubscriberCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.tv_category_title)
        TextView tvCategoryTitle;

        @BindView(R.id.tv_no_artists)
        TextView tvNoArtistsAvailable;

        @BindView(R.id.rv_artist_list)
        RecyclerView rvArtistList;

        @BindView(R.id.load_more_layout)
        LinearLayout llLoadMoreLayout;

        @BindView(R.id.tv_load_more)
        TextView tvMoreLoad;

        public SubscriberCategoryViewHolder(View v){
            super(v);
            ButterKnife.bind(this, v);
            llLoadMoreLayout.setOnClickListener(this);
        }

        public void bindCategory(ArtistCategory category){
            ContentPage page = category.page;
            tvCategoryTitle.setText(category.title);
            // A null page, null content and empty content all fall through to the empty-state
            // branch.
            if(page != null && page.content != null && page.content.size() > 0){
                tvNoArtistsAvailable.setVisibility(View.GONE);
                rvArtistList.setVisibility(View.VISIBLE);
                // Removing first keeps a recycled holder from stacking the same decoration, which
                // would add the divider offset twice.
                rvArtistList.removeItemDecoration(dividerDecoration);
                rvArtistList.addItemDecoration(dividerDecoration);
                // A fresh layout manager and a fresh SubscriberSummaryAdapter are set on every
                // bind, so nothing from the previous category carries over when the row is
                // recycled.
                rvArtistList.setLayoutManager(new LinearLayoutManager(rvArtistList.getContext()));

                // page.content must hold at least six profiles here, since subList(0,6) throws
                // otherwise.
                if(page.totalHits > 6){
                    rvArtistList.setAdapter(new SubscriberSummaryAdapter(page.content.subList(0,6),rvArtistList.getContext(), listener));
                    // The label appends the remaining count: totalHits 10 shows six rows and adds
                    // " (4)" after the see-all text.
                    tvMoreLoad.setText(itemView.getContext().getString(R.string.label_see_all)+ (page.totalHits >= 0 ? (" (" + (page.totalHits - 6) + ")"): ""));
                    llLoadMoreLayout.setVisibility(View.VISIBLE);
                }else{
                    rvArtistList.setAdapter(new SubscriberSummaryAdapter(page.content, rvArtistList.getContext(), listener));
                    llLoadMoreLayout.setVisibility(View.GONE);
                }
            }else{
                tvNoArtistsAvailable.setVisibility(View.VISIBLE);
                rvArtistList.setVisibility(View.GONE);
                llLoadMoreLayout.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View v) {
            // The see-all bar is the only view with this listener, and it is visible only when
            // bindCategory found content, so category.page is non-null for any tap on it.
            ArtistCategory category = categories.get(getAdapterPosition());
            Intent intent = new Intent(v.getContext(), SubscribersListActivity.class);
            intent.putExtra("title", category.title);
            // The list screen receives the title and the next page URL under these two extra keys.
            intent.putExtra("next_page_url", category.page.nextPageUrl);
            v.getContext().startActivity(intent);
        }
    }
}
