/*
 * Shows movie search results in a list through the paged-search hooks of its base class. The first
 * page replaces the results list and records the total and the next page URL. Later pages append
 * to the same list, and a missing or empty page sets the cursor to null. Scroll loads use a footer
 * loading item, while fresh loads use the progress dialog. The adapter exists only after
 * showResultsList runs, and every method that uses it depends on that.
 */
package com.syvovan.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.syvovan.android.R;
import com.syvovan.android.activities.SyvovanSearchActivity;
import com.syvovan.android.adapters.MovieFeedAdapter;
import com.syvovan.android.api.data.feedback.Engagement;
import com.syvovan.android.api.data.model.ContentDetail;
import com.syvovan.android.api.data.search.SearchResults;

import java.util.List;

public class UserSearchFragment extends SearchUserResultsFragment {
    private List<ContentDetail> results;
    private MovieFeedAdapter adapter;

    /**
     * Passes the text and engagement to the adapter, which showResultsList must already have
     * created. setSearchFilter below does the same.
     */
    public void setSearchQuery(String text, Engagement engagement) {
        adapter.updateStreamingInfo(text, engagement);
    }

    @Override
    protected void registerView() {
    }

    @Override
    protected void appendUsers(SearchResults results) {
        if (results == null || results.movies == null
                || results.movies.content == null
                || results.movies.content.size() <= 0) {
            nextCursor = null;
        }else {
            // Appending needs results to be non-null, as set by onFirstPageLoaded.
            this.results.addAll(results.movies.content);
            nextCursor = results.movies.nextPageRelUrl;
        }
    }

    @Override
    protected void showResultsOrEmpty() {
        // A list that was never loaded (null) and an empty list both show the empty view and hide
        // the results layout.
        if (results == null || results.size() <= 0) {
            mSearchLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            showResultsList();
        }
    }

    @Override
    protected void clearLoading(boolean fromScroll) {
        loadingMore = false;
        if (fromScroll) {
            adapter.removeLoadingItem();
        } else {
            mProgressDialog.hide();
        }
    }

    @Override
    protected void onFirstPageLoaded(SearchResults searchResult) {
        // The existing list object, the one showResultsList hands to the adapter, is cleared and
        // refilled rather than replaced. Only on the first load is the page's own content list
        // taken over. searchResult.movies is read without a check, so it must be non-null.
        if (results != null) {
            results.clear();
            if (searchResult.movies.content != null)
                results.addAll(searchResult.movies.content);
        } else
            results = searchResult.movies.content;

        totalResults = searchResult.movies.totalHits;
        nextCursor = searchResult.movies.nextPageRelUrl;
        showResultsSummary("movie");
    }

    @Override
    protected void showResultsList() {
        mSearchLayout.setVisibility(View.VISIBLE);
        // Reuses and refreshes the adapter already on the recycler view. One is created only when
        // none is set, with the host cast to SyvovanSearchActivity.
        adapter = (MovieFeedAdapter) mRecyclerView.getAdapter();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        else {
            adapter = new MovieFeedAdapter(getActivity(), results,
                    (SyvovanSearchActivity) getActivity());
            adapter.onFeedChanged(this);
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void setLoading(boolean fromScroll) {
        loadingMore = true;
        if (fromScroll) {
            adapter.addLoadingItem();
        } else {
            mProgressDialog.show();
            mEmptyView.setVisibility(View.GONE);
            mSearchLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        DividerItemDecoration itemDecor = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_small));
        // The divider is added only after super.onCreateView returns, and mRecyclerView is not
        // used before then.
        mRecyclerView.addItemDecoration(itemDecor);
        return v;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    public void setSearchFilter(String text, Engagement engagement) {
        adapter.updateStreamingInfo(text, engagement);
    }
}
