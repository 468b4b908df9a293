/*
 * Pages additional items into one section row as its inner list is scrolled. It extends
 * EndlessScrollListener and resolves the row's section through the outer adapter at the holder's
 * current position. isLoading reports true when the section has no next-page URL, and isLastPage
 * returns the loading flag, which loadMore sets and SectionLoadCallback clears. loadMore fetches
 * the next page off the main thread and hands the result to a SectionLoadCallback on the main
 * thread.
 */
package com.syvovan.android.adapters;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvovan.android.api.data.feed.Screen;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.views.EndlessScrollListener;
import com.syvovan.android.views.PagedDataListener;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class SectionScrollListener extends EndlessScrollListener {

    /**
     * Set by loadMore, cleared by SectionLoadCallback on success or error.
     */
    boolean loading;

    @Override
    public boolean isLoading() {
        Screen section = sectionsAdapter.sections.get(viewHolder.getAdapterPosition());
        return section.getNextPageRelUrl() == null;
    }

    @Override
    public boolean isLastPage() {
        return loading;
    }

    // Requests the next page of the section's items and appends them to the row
    final void loadMore(Screen section) {
        // The flag is set before the URL check, so when there is no next page it stays true.
        loading = true;
        if (section.getNextPageRelUrl() == null)
            return;

        // The row's inner adapter must implement PagedDataListener or this cast throws.
        PagedDataListener adapter = (PagedDataListener) viewHolder.rvSectionContentList.getAdapter();
        // The version header value must be a Double and is truncated to an int, e.g. 2.0 gives 2;
        // the request runs on the io scheduler, results arrive on the main thread, and
        // onLoadStarted runs when it is subscribed.
        ApiClient.getInstance().fetchSyvovanPage(((Double) section.getPagination()
                .getHeaders()
                .get("P-Accept-Version")).intValue(), section.getNextPageRelUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> adapter.onLoadStarted())
                .doOnTerminate(() -> {})
                .subscribe(new SectionLoadCallback(this, adapter, section));
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A holder without a position cannot look up its section, so base scroll handling is
        // skipped.
        if (viewHolder.getAdapterPosition() == -1)
            return;

        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    protected void loadMore() {
        // Looks the section up at call time, so after rows are moved the section now shown in this
        // row is paged.
        loadMore(sectionsAdapter.sections.get(viewHolder.getAdapterPosition()));
    }

    /**
     * Both references are needed to turn the holder's adapter position into a section.
     */
    final HomeScreenSectionsAdapter.HomeScreenSectionViewHolder viewHolder;
    final HomeScreenSectionsAdapter sectionsAdapter;

    SectionScrollListener(HomeScreenSectionsAdapter.HomeScreenSectionViewHolder viewHolder, LinearLayoutManager layoutManager, HomeScreenSectionsAdapter adapter) {
        super(layoutManager);
        this.viewHolder = viewHolder;
        this.sectionsAdapter = adapter;
    }
}
