package com.syvovan.android.activities;

import com.syvovan.android.R;

/**
 * Profile setup for a new user: the profile editor, after which the app starts.
 */
public class ShortProfileInfoActivity extends ManageProfileActivity {

    @Override
    protected int getTitleRes() {
        return R.string.title_profile_setup;
    }

    @Override
    public void onProfileSaved() {
        openActivity(getLaunchActivityClass());
    }
}
