/*
 * Shows a fixed placeholder layout with no screen name. onCreateView only inflates it, without
 * attaching it to the container.
 */
package com.syvovan.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovan.android.BaseFragment;
import com.syvovan.android.R;

public class UnderConstructionFragment extends BaseFragment {

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_under_construction, container, false);
    }
}
