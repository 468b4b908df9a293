/*
 * Shows one category's feed, reading its name and relative path from the fragment arguments and
 * using the name as the screen name.
 */
package com.syvovan.android.fragments;

import android.app.Activity;
import android.os.Bundle;

public class CategoryFeedFragment extends SyvovanFeedFragment {
    private String categoryName;
    private String relUrl;

    @Override
    protected String getScreenName() {
        return categoryName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the arguments are read, never saved state, and missing keys leave both fields null.
        Bundle args = getArguments();
        if (args != null) {
            categoryName = args.getString("category_name");
            relUrl = args.getString("rel_url");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenName(categoryName);
    }

    @Override
    protected String getFeedPath() {
        return relUrl;
    }

    @Override
    public boolean isNavigationEnabled() {
        // Sets the host's result to OK, finishes it and reports the navigation as handled.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        return true;
    }
}
