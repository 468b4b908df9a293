/*
 * Shows the subscriber category list. onCreate sets the layout and then calls initProgressDialog,
 * which runs the base setup and adds SubscribersCategoryListFragment. The menu's search action
 * starts SubscriberSearchActivity, and the item is still passed to the base handler. On each
 * resume, the toolbar title comes from the "title" intent extra, or is "Category Followers" when
 * that extra is missing or empty.
 */
package com.syvovan.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.syvovan.android.R;
import com.syvovan.android.fragments.SubscribersCategoryListFragment;
import com.syvovan.android.search.SubscriberSearchActivity;

public class SubscribersCategoryListActivity extends StatsBottomSheetActivity {
    @Override
    protected void initProgressDialog() {
        super.initProgressDialog();
        // A new fragment is added each time this method runs, and the only caller here is
        // onCreate.
        addFragment(new SubscribersCategoryListFragment());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriber_categories);
        initProgressDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_artist_category, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, SubscriberSearchActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String title = getIntent().getStringExtra("title");
        // The title is set on resume rather than once, so it is applied again each time the screen
        // comes back.
        setToolbarTitle(TextUtils.isEmpty(title) ? "Category Followers" : title);
    }
}
