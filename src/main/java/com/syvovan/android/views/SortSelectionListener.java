/*
 * Reacts to a pick in the sort spinner: when the chosen option's id differs, ignoring case, from
 * selectedSortKey, it marks only that option as selected in the sheet's sortOptions, records its
 * id and reloads the reviews from the callback's relUrl with sortChanged set.
 */
package com.syvovan.android.views;

import android.view.View;
import android.widget.AdapterView;

import com.syvovan.android.api.data.filter.NewFilterOption;

class SortSelectionListener implements AdapterView.OnItemSelectedListener {

    final ReviewsLoadCallback callback;

    SortSelectionListener (ReviewsLoadCallback callback1) {
        callback = callback1;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        final NewFilterOption option = callback.sheet.sortOptions.getContent().get(0).getSections().get(0).getOptions().get(position);
        // A repeated report of the current choice stops here without a reload.
        if (option.getId().equalsIgnoreCase(callback.sheet.selectedSortKey))
            return;
        option.setSelected(true);
        for (int i = 0; i < callback.sheet.sortOptions.getContent().get(0).getSections().get(0).getOptions().size(); i++) {

            NewFilterOption fo = callback.sheet.sortOptions.getContent().get(0).getSections().get(0).getOptions().get(i);
            if (i == position) {
                fo.setSelected(true);
            } else {
                fo.setSelected(false);
            }

        }

        callback.sheet.selectedSortKey = callback.sheet.sortOptions.getContent().get(0).getSections().get(0).getOptions().get(position).getId();
        // The updated flags reach the server inside the JSON that loadReviews builds from
        // sortOptions.
        callback.sheet.loadReviews(callback.relUrl, true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
