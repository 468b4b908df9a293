/*
 * Shows SettingsFragment under the settings title; initProgressDialog adds the fragment, and
 * openAppSettings is a public entry point that opens this app's page in the system settings.
 */
package com.syvovan.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.fragments.SettingsFragment;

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
        addFragment(new SettingsFragment());
    }

    /**
     * Opens the system settings page of this app (permissions, notifications, storage).
     */
    public void openAppSettings() {
        // The URI uses the "package" scheme and this app's own package name, the form
        // ACTION_APPLICATION_DETAILS_SETTINGS expects.
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.title_settings));
    }
}
