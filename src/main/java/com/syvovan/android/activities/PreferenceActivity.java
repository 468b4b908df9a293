/*
 * Hosts CustomizeCategoriesFragment under the categories title with the profile menu;
 * initProgressDialog creates the fragment, hands it the launching intent's extras as its arguments
 * and adds it through addFragment.
 */
package com.syvovan.android.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.fragments.CustomizeCategoriesFragment;

public class PreferenceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_activity);
        initProgressDialog();
        if (getIntent().hasExtra("customize_screen")) {
            getIntent().getBooleanExtra("customize_screen", true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_activity_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void initProgressDialog() {
        super.initProgressDialog();
        CustomizeCategoriesFragment customizeCategoriesFragment = new CustomizeCategoriesFragment();
        Bundle bundle = getIntent().getExtras();
        // If the intent carries no extras the bundle is null and the fragment gets no arguments.
        customizeCategoriesFragment.setArguments(bundle);
        addFragment(customizeCategoriesFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume so the title is reapplied each time the activity returns to the
        // foreground.
        setToolbarTitle(getString(R.string.title_categories));
    }
}
