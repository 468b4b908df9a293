/*
 * Shows a feed whose source is a URL set through onSelected, and switches layout and progress
 * handling when the isForTab argument is true. The URL and the tab flag are read in onCreate, with
 * saved state taking priority over fragment arguments, and are written back in
 * onSaveInstanceState. A URL containing "filters" is never returned from getFeedPath and is loaded
 * through loadFeedByKey instead. Any other URL becomes the feed path and is loaded through
 * loadFeed.
 */
package com.syvovan.android.fragments;

import android.os.Bundle;

import com.syvovan.android.R;
import com.syvovan.android.callbacks.SelectionListener;

public class ArtistFeedFragment2 extends SyvovanFeedFragment implements SelectionListener {

    private String feedUrl = "";

    private boolean isForTab;

    @Override
    protected void refreshFeed() {
        // In tab mode the inherited refresh is skipped, so the feed reloads only through
        // onSelected or reloadFeed.
        if (!isForTab)
            super.refreshFeed();
    }

    @Override
    protected void showProgress2() {
        if (isForTab)
            mProgressDialog.show();
        else
            super.showProgress2();
    }

    public void reloadFeed() {
        clearAdapter();
        loadFeed();
    }

    @Override
    public void onSelected(String url) {
        feedUrl = url;
        // Resetting the cursor keeps the paging position of the previous URL from being applied to
        // the new one.
        nextCursor = null;
        // The same "filters" test is used in getFeedPath, so a filter URL must take this branch:
        // loadFeed would get a null path for it.
        if (!url.contains("filters")) {
            reloadFeed();
        } else {
            clearAdapter();
            loadFeedByKey(url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Saved state wins over arguments, so a recreated fragment keeps the last URL passed to
        // onSelected rather than the one it was created with.
        Bundle args = savedInstanceState;
        if (args == null)
            args = getArguments();

        if (args != null && args.containsKey("relUrl")) {
            feedUrl = args.getString("relUrl");
        }

        // Without any bundle, isForTab keeps its default of false.
        if (args != null)
            isForTab = args.getBoolean("isForTab", false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("relUrl", feedUrl);
        outState.putBoolean("isForTab", isForTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getFeedPath() {
        if (feedUrl.contains("filters")) {
            return null;
        } else {
            return feedUrl;
        }
    }

    @Override
    protected int getLayoutResId() {
        if (isForTab) {
            return R.layout.fragment_syvovan_artist_feed;
        } else
            return super.getLayoutResId();
    }

    @Override
    protected void hideProgress2() {
        if (isForTab)
            mProgressDialog.hide();
        else
            super.hideProgress2();
    }

    @Override
    protected String getScreenName() {
        return null;
    }
}
