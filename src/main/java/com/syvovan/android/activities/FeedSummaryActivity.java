/*
 * Hosts a single FeedSummaryFragment. onCreate sets the layout and calls onViewReady, which binds
 * the views and takes the feed's relUrl from the launch extras, then adds the fragment to
 * feed_container unless one is already there. The unbinder is released in onDestroy.
 */
package com.syvovan.android.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.syvovan.android.BaseFragment;
import com.syvovan.android.R;
import com.syvovan.android.api.data.model.Feed;
import com.syvovan.android.fragments.FeedSummaryFragment;

public class FeedSummaryActivity extends StatsBottomSheetActivity {
    private Unbinder unbinder;

    private void showFragment(BaseFragment fragment) {
        // A recreated activity already holds the restored fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.feed_container) != null)
            return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.feed_container, fragment);
        transaction.commit();
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        unbinder = ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return;
        // Checked in order: a JSON feed string, then a parceled Feed, then a raw relUrl. Extras
        // holding both feedJson and relUrl use feedJson. No extras, or none of these keys, shows
        // nothing.
        if (bundle.containsKey("feedJson")) {
            Feed feed = new Gson().fromJson(bundle.getString("feedJson"), Feed.class);
            showFragment(FeedSummaryFragment.newInstance(feed.relUrl));
        } else if (bundle.containsKey("feed")) {
            Feed feed = bundle.getParcelable("feed");
            showFragment(FeedSummaryFragment.newInstance(feed.relUrl));
        } else if (bundle.containsKey("relUrl"))
            showFragment(FeedSummaryFragment.newInstance(bundle.getString("relUrl")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_summary);
        // Called after setContentView, so the binding and the fragment container find the inflated
        // layout.
        onViewReady();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared after unbinding, so a repeated destroy does not unbind twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
