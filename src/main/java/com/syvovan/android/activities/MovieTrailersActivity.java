/*
 * Shows a screen that hosts MovieTrailersFragment under a toolbar. onCreate inflates the layout,
 * binds views and then adds the fragment. The toolbar title comes from the launching intent's
 * "title" extra each time the screen resumes, and a search action opens MovieSearchActivity.
 */
package com.syvovan.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvovan.android.R;
import com.syvovan.android.fragments.MovieTrailersFragment;
import com.syvovan.android.search.MovieSearchActivity;

public class MovieTrailersActivity extends StatsBottomSheetActivity {


    private Unbinder unbinder;

    @Override
    protected void setupViews() {
        super.setupViews();
        MovieTrailersFragment movieTrailersFragment = new MovieTrailersFragment();
        addFragment(movieTrailersFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_movie_trailers);

        // Binding must follow setContentView so the views exist. The Unbinder is kept so onDestroy
        // can release it.
        unbinder = ButterKnife.bind(this);

        setupViews();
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
        // The null check makes unbinding happen at most once, even if onDestroy were to run
        // without a prior bind.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.action_search:
                // Launches search on top of this screen. The break then falls through to the base
                // handler below.
                Intent searchIntent = new Intent(this, MovieSearchActivity.class);
                startActivity(searchIntent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This is re-read on every resume. A missing or empty extra, for example null or "", falls
        // back to the fixed label.
        String title = getIntent().getStringExtra("title");
        if(TextUtils.isEmpty(title))
            setToolbarTitle("Movie Trailers");
        else
            setToolbarTitle(title);
    }
}
