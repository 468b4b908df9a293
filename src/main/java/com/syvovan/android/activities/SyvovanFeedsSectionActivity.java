/*
 * Shows a set of feed sections as swipeable tabs, one SyvovanFeedsSectionFragment per Shortcut
 * passed in the "sectionList" intent extra. setupViews binds the views, builds the pager adapter
 * and opens the tab named by the intent. It also colours the app bar by tab index and gives every
 * tab a custom view with a title and an unread badge. On each page change it pauses media in the
 * page being left, recolours the bars, hides that tab's badge and plays media in the new page. The
 * adapter's fragmentCache, keyed by position, is the shared state that lets the page listener
 * reach live fragments.
 */
package com.syvovan.android.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.syvovan.android.R;
import com.syvovan.android.api.data.feed.Shortcut;
import com.syvovan.android.fragments.SyvovanFeedFragment;
import com.syvovan.android.fragments.SyvovanFeedsSectionFragment;

import java.util.List;

public class SyvovanFeedsSectionActivity extends StatsBottomSheetActivity {
    @BindView(R.id.id_appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    /**
     * Set in setupViews before the adapter is attached. getCount, getPageTitle and the tab loop
     * all index into it, so it must not be null by then.
     */
    private List<Shortcut> sections;
    /**
     * Holds the page that was shown before a selection change. onPageSelected reads it first and
     * only then replaces it.
     */
    private int currentTabPosition = 0;

    /**
     * Supplies one SyvovanFeedsSectionFragment per entry in sections.
     */
    public class FeedsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps position to live fragment. It is filled in instantiateItem and cleared in
         * destroyItem, so it only holds pages the pager currently keeps.
         */
        SparseArray<Fragment> fragmentCache = new SparseArray<>();

        public FeedsPagerAdapter(FragmentManager fm) {
            super(fm,1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragmentCache.remove(position);
            super.destroyItem(container,position,object);
        }

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return sections.get(position).getName();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container,position);
            fragmentCache.put(position,fragment);
            return fragment;
        }

        /**
         * A fresh fragment is built per call. Its arguments carry the section's id and its API
         * relative URL, so both must be non-null on every Shortcut.
         */
        @Override
        public SyvovanFeedsSectionFragment getItem(int position) {
            Bundle args;
            Shortcut section = sections.get(position);

            args = new Bundle();
            SyvovanFeedsSectionFragment fragment = new SyvovanFeedsSectionFragment();
            args.putString("id", section.getId());
            args.putString("rel_url", section.getApi().getRelUrl());
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * The tab must already have the custom_tab_item view set, or getCustomView returns null here.
     */
    private void setBadgeVisible(boolean visible, TabLayout.Tab tabOne) {
        View notificationBadge = tabOne.getCustomView().findViewById(R.id.badge_view);
        if (visible)
            notificationBadge.setVisibility(View.VISIBLE);
        else
            notificationBadge.setVisibility(View.GONE);
    }

    /**
     * Indices 0, 1 and 2 get their own colours. Any other index, such as 3 or 7, gets the events
     * colour.
     */
    private void applyTabColors(int position) {
        if(position==0) {
            appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.artist_feed_section_tab_color));
            mTabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.artist_feed_section_tab_color));
            setStatusBarColor(R.color.artist_feed_section_tab_color);
        }
        else if(position==1) {
            appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.movie_feed_section_tab_color));
            mTabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.movie_feed_section_tab_color));
            setStatusBarColor(R.color.movie_feed_section_tab_color);
        }
        else if(position==2) {
            appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.reviews_feed_section_tab_color));
            mTabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.reviews_feed_section_tab_color));
            setStatusBarColor(R.color.reviews_feed_section_tab_color);
        }
        else {
            appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.events_feed_section_tab_color));
            mTabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.events_feed_section_tab_color));
            setStatusBarColor(R.color.events_feed_section_tab_color);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        // This runs after setContentView in onCreate, so the bound views exist.
        butterknife.ButterKnife.bind(SyvovanFeedsSectionActivity.this);

        sections = (List<Shortcut>)getIntent().getSerializableExtra("sectionList");

        toolbar.setTitleTextColor(ContextCompat.getColor(SyvovanFeedsSectionActivity.this, R.color.white));
        final Drawable upArrow = ContextCompat.getDrawable(SyvovanFeedsSectionActivity.this, R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(ContextCompat.getColor(SyvovanFeedsSectionActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);


        // Linking before setAdapter lets TabLayout rebuild its tabs when the adapter arrives, so
        // the loop below sees one tab per section.
        mTabLayout.setupWithViewPager(mViewPager);

        mViewPager.setAdapter(new FeedsPagerAdapter(getSupportFragmentManager()));

        // A limit equal to the section count keeps every page alive once created. With 4 sections
        // the limit is 4, so fragmentCache can reach any page, not just the neighbours.
        mViewPager.setOffscreenPageLimit(sections.size());

        // getExtras must be non-null here, and the key must match the caller's spelling exactly. A
        // missing key yields 0, the first tab.
        int selectedPosition = getIntent().getExtras().getInt("selectedTabPositon");
        currentTabPosition = selectedPosition;
        // The listener is attached only after this call, so the initial selection fires no
        // onPageSelected, and its colours are applied by hand on the next line.
        mViewPager.setCurrentItem(selectedPosition);
        applyTabColors(selectedPosition);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Pause media on the page being left, then play on the newly selected one.
                Fragment currentfeedFragment = ((FeedsPagerAdapter)mViewPager.getAdapter()).fragmentCache.get(currentTabPosition);
                if (currentfeedFragment instanceof SyvovanFeedFragment) {
                    ((SyvovanFeedFragment) currentfeedFragment).pauseVisibleMedia();
                }

                applyTabColors(position);
                // This relies on the loop below having already set custom views on every tab,
                // which holds because selections happen after setupViews returns.
                View tab1View = mTabLayout.getTabAt(position).getCustomView();
                tab1View.findViewById(R.id.badge_view).setVisibility(View.GONE);
                hideKeyboard();
                // This must be updated before the second lookup, so that play targets the incoming
                // page, and so the next change pauses this page.
                currentTabPosition = position;

                currentfeedFragment = ((FeedsPagerAdapter)mViewPager.getAdapter()).fragmentCache.get(currentTabPosition);
                if (currentfeedFragment instanceof SyvovanFeedFragment) {
                    ((SyvovanFeedFragment) currentfeedFragment).playVisibleMedia();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        applyCustomFontToTabs(mTabLayout);
        // Tab count equals sections.size because the tabs come from the adapter, so
        // sections.get(i) lines up with tab i.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied. The tab hosts the view as is.
            View relativeLayout = LayoutInflater.from(SyvovanFeedsSectionActivity.this).inflate(R.layout.custom_tab_item, null);
            tab.setCustomView(relativeLayout);
            TextView title = (TextView) relativeLayout.findViewById(R.id.title_text_view);
            title.setText(mViewPager.getAdapter().getPageTitle(i));
            setBadgeVisible(sections.get(i).isUnread(), tab);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_section_feed);

        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_movie_trailers, menu);
        // This reuses the trailers screen's menu resource.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle("Feeds");
    }

    @OnTouch
    boolean onTouch(View v, final MotionEvent event) {
        hideKeyboard();
        return false;
    }
}
