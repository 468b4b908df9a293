/*
 * Hosts a category feed fragment: every intent extra becomes the fragment's arguments, and the
 * extras also supply the toolbar title on each resume.
 */
package com.syvovan.android.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvovan.android.R;
import com.syvovan.android.fragments.CategoryFeedFragment;
import com.syvovan.android.util.NotificationHelper;

public class CategoryFeedActivity extends StatsBottomSheetActivity{
    private Unbinder unbinder;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_feed);
        // Binding comes after setContentView so the bound views exist in the layout.
        unbinder = ButterKnife.bind(this);
        initContent();
    }

    protected void initContent() {
        super.initContent();
        Fragment categoryFragment = new CategoryFeedFragment();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            categoryFragment.setArguments(extras);
            // Opening from a notification clears the pending notification state.
            if(extras.containsKey("syvovan_notification")) {
                NotificationHelper.getInstance().clearPending();
            }
        }
        showFragment(categoryFragment);
    }

    protected void onResume() {
        super.onResume();
        // Requires the intent to carry extras; the title is read again on each resume.
        setToolbarTitle(getIntent().getExtras().getString("title"));
    }

    public void onDestroy() {
        super.onDestroy();

        // Nulled after unbinding so it cannot run twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
