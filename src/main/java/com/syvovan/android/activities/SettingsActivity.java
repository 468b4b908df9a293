package com.syvovan.android.activities;

import android.os.Bundle;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.fragments.SettingsFragment;

/**
 * Hosts SettingsFragment. The toolbar title is set in onResume.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        initProgressDialog();
    }

    @Override
    protected void initProgressDialog() {
        super.initProgressDialog();
        // The layout set in onCreate must already exist when the fragment is added.
        addFragment(new SettingsFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.title_settings));
    }
}
