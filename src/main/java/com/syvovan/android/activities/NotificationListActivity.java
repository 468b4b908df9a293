/*
 * Hosts NotificationListFragment in the shared toolbar layout and titles the toolbar from a string
 * resource each time the screen resumes.
 */
package com.syvovan.android.activities;

import android.os.Bundle;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.fragments.NotificationListFragment;

public class NotificationListActivity extends BaseActivity {

    @Override
    protected void setupViews() {
        super.setupViews();
        addFragment(new NotificationListFragment());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar);
        // setupViews adds the fragment, so it must follow setContentView, which supplies the
        // container.
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        setToolbarTitle(getString(R.string.nav_item_notifications));
    }
}
