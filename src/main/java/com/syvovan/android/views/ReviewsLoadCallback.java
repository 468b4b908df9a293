/*
 * Handles the response to a reviews request started by
 * SyvovanUserReviewsListBottomSheet.loadReviews, writing the page, next-page token and end flag
 * straight into the sheet's package-private fields and then rebuilding the list adapter. On the
 * first response that carries sort data it also fills the sort spinner, handing itself to
 * SortOptionAdapter and SortSelectionListener so they can reach the sheet and relUrl. It relies on
 * loadReviews having already reset the token and emptied the list, since whatever it leaves
 * untouched is read as an empty result.
 */
package com.syvovan.android.views;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import com.syvovan.android.R;
import com.syvovan.android.adapters.FeedAdapter;
import com.syvovan.android.api.data.filter.NewFilterOption;
import com.syvovan.android.api.data.browse.BrowseConfig;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.util.ListDividerDecoration;

class ReviewsLoadCallback extends ErrorHandlingSubscriber<BrowseConfig> {

    final SyvovanUserReviewsListBottomSheet sheet;
    /**
     * False for the first load and its retries; true when a new sort choice triggered the reload,
     * which skips setupReviewsList so another scroll listener is not added.
     */
    final boolean sortChanged;
    /**
     * Kept so onRetry and a sort change can repeat the request against the same endpoint.
     */
    final String relUrl;

    ReviewsLoadCallback (SyvovanUserReviewsListBottomSheet sheet1, boolean sortChanged1, String relUrl1) {
        sheet = sheet1;
        sortChanged = sortChanged1;
        relUrl = relUrl1;
    }

    @Override
    public void onNext(BrowseConfig result) {

        // Only a non-empty page replaces the token and list; otherwise both keep the values
        // loadReviews reset (null token, empty list), which leads to the empty-state branch below.
        if (result != null && result.feeds != null && result.feeds.content != null && result.feeds.content.size() > 0) {
            sheet.nextPageToken = result.feeds.nextPageRelUrl;
            sheet.reviews = result.feeds.content;
        }
        // A null token here means no further page exists, so the scroll listener stops asking for
        // more.
        if(sheet.nextPageToken ==null){
            sheet.reachedEnd = true;
        }

        if (!sortChanged) {

            sheet.setupReviewsList();
        }
        if (sheet.reviews != null && sheet.reviews.size() > 0) {

            sheet.tvArtistNoReviews.setVisibility(View.GONE);
            sheet.rvArtistReviewsList.setVisibility(View.VISIBLE);


            // Each call adds another decoration, so the divider is added only before the first
            // adapter exists, even though the adapter itself is rebuilt on every response.
            if (sheet.reviewsAdapter == null) {
                sheet.rvArtistReviewsList.addItemDecoration(
                        new ListDividerDecoration(sheet.getActivity(), R.drawable.divider_feed_item));
            }
            sheet.reviewsAdapter = new FeedAdapter(sheet.getContext(), sheet.reviews, sheet,
                    sheet.getLifecycle());
            sheet.rvArtistReviewsList.setAdapter(sheet.reviewsAdapter);
            sheet.reviewsAdapter.setFeedListener(sheet);
            sheet.reviewsAdapter.registerReceivers();


            // Sort options are taken once; later responses keep the sheet's copy, whose selected
            // flags SortSelectionListener changes and loadReviews sends back as JSON.
            if (sheet.sortOptions == null && result.sort != null && result.sort.getContent() != null && result.sort.getContent().size() > 0) {
                sheet.sortOptions = result.sort;

                int selectedIndex = 0;
                int index = 0;
                // Only the first section of the first content entry is read; the last flagged
                // option wins, and with none flagged index 0 is shown and selectedSortKey is left
                // unchanged, e.g. flags false, true, false give index 1.
                for (NewFilterOption fo : sheet.sortOptions.getContent().get(0).getSections().get(0).getOptions()) {

                    if (fo.isSelected()) {
                        sheet.selectedSortKey = fo.getId();
                        selectedIndex = index;
                    }
                    index++;
                }

                // The listener is detached while the adapter and selection are set so this setup
                // is not handled as a user's pick.
                sheet.spArtistReviewsSortBy.setOnItemSelectedListener(null);
                ArrayAdapter<NewFilterOption> arrayAdapter =
                        new SortOptionAdapter(this, getContext(), android.R.layout.simple_dropdown_item_1line,
                                sheet.sortOptions.getContent().get(0).getSections().get(0).getOptions());
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sheet.spArtistReviewsSortBy.setAdapter(arrayAdapter);
                sheet.spArtistReviewsSortBy.setSelection(selectedIndex, false);
                sheet.spArtistReviewsSortBy.setOnItemSelectedListener(new SortSelectionListener(this));
            }
        } else {
            sheet.rvArtistReviewsList.setVisibility(View.GONE);
            sheet.tvArtistNoReviews.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Context getContext() {
        return sheet.getContext();
    }

    /**
     * Repeats the same request with the same sortChanged value, so a retried first load still sets
     * up the list.
     */
    @Override
    protected void onRetry() {
        sheet.loadReviews(relUrl, sortChanged);
    }

    @Override
    public void onCompleted() {

    }
}
