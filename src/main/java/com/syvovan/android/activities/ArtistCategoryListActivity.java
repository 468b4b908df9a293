/*
 * Hosts ArtistCategoryListFragment under a toolbar with a search action. onCreate sets the layout
 * and calls initProgressDialog, which adds the fragment. The search item opens
 * ArtistSearchActivity, and the title comes from the intent's title extra or a fixed default.
 */
package com.syvovan.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.fragments.ArtistCategoryListFragment;
import com.syvovan.android.search.ArtistSearchActivity;

public class ArtistCategoryListActivity extends BaseActivity {

	@Override
	protected void initProgressDialog() {
		super.initProgressDialog();

		// The fragment is added after the base setup has run, once per initProgressDialog call
		// from onCreate.
		addFragment(new ArtistCategoryListFragment());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artist_categories);

		initProgressDialog();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_artist_category, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_search) {
			startActivity(new Intent(this, ArtistSearchActivity.class));
		}

		// The super call still runs after search is started, so every item also reaches the base
		// handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String title = getIntent().getStringExtra("title");
		setToolbarTitle(TextUtils.isEmpty(title) ? "All Artists" : title);
	}
}
