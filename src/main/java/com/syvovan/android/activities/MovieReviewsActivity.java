/*
 * Builds a screen from activity_movie_reviews and places an ArtistFeedFragment2 in it, giving the
 * fragment the launching intent's extras. It adds a search action to the menu and sets the toolbar
 * title from the intent. The ButterKnife binding made in onCreate is released in onDestroy.
 */
package com.syvovan.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvovan.android.R;
import com.syvovan.android.fragments.ArtistFeedFragment2;
import com.syvovan.android.search.MovieSearchActivity;

public class MovieReviewsActivity extends StatsBottomSheetActivity {

    private Unbinder unbinder;

    @Override
    protected void loadReviewsFragment() {
        // Base work runs first; the fragment then gets the whole extras bundle of the intent.
        super.loadReviewsFragment();
        Fragment fragment = new ArtistFeedFragment2();
        fragment.setArguments(getIntent().getExtras());
        addFragment(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_reviews);
        // Binding comes after setContentView so the views exist, and before the fragment is added.
        unbinder = ButterKnife.bind(this);
        loadReviewsFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_movie_trailers, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset make a repeated onDestroy do nothing.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            Intent intent = new Intent(this, MovieSearchActivity.class);
            startActivity(intent);
        }
        // The search item still falls through to super, so super's return value is reported for it
        // too.
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // TextUtils.isEmpty treats a missing extra (null) like an empty string, so both fall back
        // to the title_movie_reviews string.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setToolbarTitle(getIntent().getStringExtra("title"));
        }else{
            setToolbarTitle(getString(R.string.title_movie_reviews));
        }
    }
}
