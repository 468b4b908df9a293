/*
 * Callbacks for paged loading: a loaded Screen, an inserted item range, and load start and finish.
 */
package com.syvovan.android.views;

import com.syvovan.android.api.data.feed.Screen;

public interface PagedDataListener {
    void onDataLoaded(Screen screen);
    void onItemRangeInserted(int positionStart, int itemCount);
    void onLoadStarted();
    void onLoadFinished();
}
