package com.syvovan.android.fragments;

public class MovieTrailersFragment extends SyvovanFeedFragment {
    @Override
    protected String getScreenName() {
        return "Movie Trailers";
    }

    @Override
    protected String getFeedPath() {
        // This fixed relative path is this screen's feed, returned to SyvovanFeedFragment.
        return "/feed/movies/trailers";
    }
}
