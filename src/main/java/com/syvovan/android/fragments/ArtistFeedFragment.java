/*
 * Shows a feed whose relative path arrives under the "relUrl" key and writes that path back into
 * saved state so it survives recreation. The base feed fragment gets the path from getFeedPath and
 * the layout from getLayoutResId.
 */
package com.syvovan.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovan.android.R;

public class ArtistFeedFragment extends SyvovanFeedFragment {
    protected String relUrl;

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void showProgress2() {
        mProgressDialog.show();
    }

    @Override
    protected void hideProgress2() {
        mProgressDialog.hide();
    }

    @Override
    protected void refreshFeed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the original arguments. If neither bundle has the key,
        // relUrl stays null and getFeedPath returns null.
        Bundle arguments = savedInstanceState != null ? savedInstanceState :
                getArguments();
        if (arguments != null && arguments.containsKey("relUrl")) {
            relUrl = arguments.getString("relUrl");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("relUrl", relUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getFeedPath() {
        return relUrl;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_syvovan_artist_feed;
    }
}
