/*
 * Receives one further page of items for a section row and appends it in place. Each non-null list
 * in the page is added to the matching list of the Screen, the inner adapter is told the inserted
 * range, and the next-page URL is stored. The row's item animator is removed while items are
 * appended and then restored. Success and failure both clear the scroll listener's loading flag
 * and end the adapter's loading state, and onRetry asks the listener to load the same section
 * again.
 */
package com.syvovan.android.adapters;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.syvovan.android.SyvovanApplication;
import com.syvovan.android.api.data.feed.HomePage;
import com.syvovan.android.api.data.feed.Screen;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.views.PagedDataListener;

class SectionLoadCallback extends ErrorHandlingSubscriber<HomePage> {

    @Override
    public void onNext(HomePage homePage) {
        scrollListener.loading = false;
        scrollListener.viewHolder.rvSectionContentList.setItemAnimator(null);

        adapter.onLoadFinished();
        if (homePage.getArtistList() != null) {
            // The old size is the first inserted index: 10 artists plus a page of 5 reports an
            // insert at 10 with count 5; the section's own list must already be non-null.
            int lastPosition = section.getArtistList().size();
            section.getArtistList().addAll(homePage.getArtistList());
            adapter.onItemRangeInserted(lastPosition, homePage.getArtistList().size());
        }

        if (homePage.getTrailersList() != null) {
            int lastPosition = section.getTrailersList().size();
            section.getTrailersList().addAll(homePage.getTrailersList());
            adapter.onItemRangeInserted(lastPosition, homePage.getTrailersList().size());
        }

        if (homePage.getMovieList() != null) {
            int lastPosition = section.getMovieList().size();
            section.getMovieList().addAll(homePage.getMovieList());
            adapter.onItemRangeInserted(lastPosition, homePage.getMovieList().size());
        }

        scrollListener.viewHolder.rvSectionContentList.setItemAnimator(new DefaultItemAnimator());
        // A null URL ends paging: SectionScrollListener.isLoading then reports true and loadMore
        // returns early.
        section.setNextPageRelUrl(homePage.getNextPageRelUrl());
    }

    @Override
    public void onError(Throwable e) {
        // Failure restores the animator and ends the adapter's loading state, but leaves the
        // section and its next URL unchanged, so the same page can be requested again.
        scrollListener.loading = false;
        scrollListener.viewHolder.rvSectionContentList.setItemAnimator(new DefaultItemAnimator());
        adapter.onLoadFinished();
    }

    @Override
    public void onCompleted() {
    }

    final SectionScrollListener scrollListener;
    final PagedDataListener adapter;
    final Screen section;

    @Override
    protected Context getContext() {
        // Called from the base constructor, before this class's fields are set.
        return SyvovanApplication.getInstance();
    }

    @Override
    protected void onRetry() {
        // Retries with the section captured at construction, not the one at the row's current
        // position.
        scrollListener.loadMore(section);
    }

    SectionLoadCallback(SectionScrollListener scrollListener, PagedDataListener adapter, Screen section) {
        this.scrollListener = scrollListener;
        this.adapter = adapter;
        this.section = section;
    }
}
