/*
 * Shows movie releases in three tabs backed by a ViewPager. onCreate binds views and calls
 * initProgressDialog, which reads the title and runs setupTabs; setupTabs adds the tabs, maps the
 * "selectedTab" extra to a start index and calls setupViewPager. The page listener keeps
 * selectedTabIndex on the visible page, and the search callbacks use it to pick which
 * ReleaseFragment gets the update.
 */
package com.syvovan.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.syvovan.android.R;
import com.syvovan.android.adapters.ReleaseTabsAdapter;
import com.syvovan.android.api.data.feedback.Engagement;
import com.syvovan.android.fragments.ReleaseFragment;
import com.syvovan.android.search.MovieSearchActivity;

public class ReleasesHomeActivity extends StatsBottomSheetActivity {

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Index of the visible tab: 0 running, 1 upcoming, 2 streaming, in the order setupTabs adds
     * them.
     */
    private int selectedTabIndex = 0;

    private ReleaseTabsAdapter pagerAdapter;

    private Unbinder unbinder;

    private String screenTitle;

    private void setupTabs() {
        TabLayout.Tab runningTab = mTabLayout.newTab();
        runningTab.setText(R.string.tab_title_running);
        mTabLayout.addTab(runningTab);
        TabLayout.Tab upcomingTab = mTabLayout.newTab();
        upcomingTab.setText(R.string.tab_title_upcoming);
        mTabLayout.addTab(upcomingTab);
        TabLayout.Tab streamingTab = mTabLayout.newTab();
        streamingTab.setText(R.string.tab_title_streaming);
        mTabLayout.addTab(streamingTab);
        // getExtras() must not be null here, so the activity has to be started with at least one
        // extra.
        String tabSelected = getIntent().getExtras().getString("selectedTab");
        // "Latest" maps to 0 and "Upcoming" to 1, ignoring case; any other non-empty value, such
        // as "Streaming", gives 2, and a missing or empty value keeps 0.
        if (!TextUtils.isEmpty(tabSelected)) {
            if (tabSelected.equalsIgnoreCase("Latest")) {
                selectedTabIndex = 0;
            } else if (tabSelected.equalsIgnoreCase("Upcoming")) {
                selectedTabIndex = 1;
            } else selectedTabIndex = 2;
        }
        setupViewPager();
        applyCustomFontToTabs(mTabLayout);
    }

    @Override
    protected void initProgressDialog() {
        super.initProgressDialog();
        screenTitle = getIntent().getStringExtra("title");
        setupTabs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_releases_home);
        // Bound before initProgressDialog, since setupTabs uses mTabLayout and mViewPager.
        unbinder = ButterKnife.bind(this);
        initProgressDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_movie_releases, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, MovieSearchActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void forwardSearchUpdate(String clientId, Engagement engagement) {
        ((ReleaseFragment) pagerAdapter.getFragment(selectedTabIndex)).notifyItemAction(clientId, engagement);
    }

    /**
     * Uses the same index and cast as forwardSearchUpdate.
     */
    @Override
    public void forwardSearchResult(String clientId, Engagement engagement) {
        ((ReleaseFragment) pagerAdapter.getFragment(selectedTabIndex)).notifyItemChanged(clientId, engagement);
    }

    protected void setupViewPager() {
        pagerAdapter = new ReleaseTabsAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both neighbours of any of the three pages alive, so no page is
        // destroyed when off screen.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updated on every page change so forwardSearchUpdate and forwardSearchResult
                // reach the fragment of the visible tab.
                selectedTabIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
        // Applies the index chosen from the intent extra after the adapter and tabs are connected.
        mViewPager.setCurrentItem(selectedTabIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Falls back to "Movie Releases" when no "title" extra was given.
        setToolbarTitle(!TextUtils.isEmpty(screenTitle) ? screenTitle : "Movie Releases");
    }
}
