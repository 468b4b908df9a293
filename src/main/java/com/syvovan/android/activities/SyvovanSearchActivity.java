/*
 * Hosts SearchFragment for searching and relays search events from the base activity into it.
 * forwardSearchResult and forwardSearchUpdate look up whatever fragment sits in the container and
 * pass the query on only if it is a SearchFragment. On stop the screen releases its presenter and
 * hides the keyboard. On destroy it releases its view binding. Touches on the screen overlay also
 * hide the keyboard.
 */
package com.syvovan.android.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.syvovan.android.R;
import com.syvovan.android.api.data.feedback.Engagement;
import com.syvovan.android.fragments.SearchFragment;

import presenter.Presenter;

public class SyvovanSearchActivity extends StatsBottomSheetActivity {

    private Presenter presenter;
    private Unbinder unbinder;

    /**
     * The null check makes this safe to call on every onStop, and the presenter is released at
     * most once.
     */
    private void releasePresenter() {
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // onCreate calls setupViews after setContentView, so the views exist when binding runs.
        unbinder = ButterKnife.bind(this);
        addFragment(new SearchFragment());
    }

    @Override
    public void forwardSearchResult(String selectedText, Engagement totalProfile) {
        // If the container holds any other fragment, or none, the result is dropped silently.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Results are routed to the third tab of SearchFragment. Updates go to the second tab, in
        // the next method.
        if(fragment instanceof SearchFragment){
            ((SearchFragment) fragment).forwardToTab3(selectedText, totalProfile);
        }
    }


    @Override
    public void forwardSearchUpdate(String selectedText, Engagement totalProfile) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if(fragment instanceof SearchFragment){
            ((SearchFragment) fragment).forwardToTab2(selectedText, totalProfile);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_syvovan_search);

        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_artist_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check keeps a second onDestroy from unbinding twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onStop() {
        // This runs whenever the screen leaves the foreground, not only at teardown, so the
        // presenter does not survive a return to the screen.
        super.onStop();
        releasePresenter();
        hideKeyboard();
    }


    /**
     * Returning false leaves the touch unconsumed, so hiding the keyboard does not block views
     * beneath the overlay.
     */
    @OnTouch(R.id.screen_overlay)
    boolean onTouch(View v, final MotionEvent event) {
        hideKeyboard();
        return false;
    }
}
