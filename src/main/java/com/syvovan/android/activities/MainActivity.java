package com.syvovan.android.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syvovan.android.R;
import com.syvovan.android.RefreshDotsEvent;
import com.syvovan.android.adapters.HomeScreenTabsAdapter;
import com.syvovan.android.adapters.NavDrawerAdapter;
import com.syvovan.android.adapters.NavDrawerAdapter.NavDrawerItem;
import com.syvovan.android.api.data.feed.TabList;
import com.syvovan.android.api.data.model.Category;
import com.syvovan.android.api.data.model.CategorySection;
import com.syvovan.android.fragments.WhatsNewFragment;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.stats.StatsCategoryActivity;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.views.BadgedDrawerToggle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The launcher and home screen. A user who is not signed in is sent on to the intro; a signed-in
 * user sees the home tabs (the sections, then the feed tabs) and a navigation drawer leading to the
 * app's top-level screens.
 */
public class MainActivity extends StatsBottomSheetActivity {

    private DrawerLayout drawerLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private HomeScreenTabsAdapter tabsAdapter;
    private final Map<String, Class<?>> appScreens = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not signed in: the intro; profile not set up yet: the profile setup.
        if (!prefs.isUserLoggedIn() || !prefs.isProfileCompleted()) {
            Intent intent = new Intent(this, PermissionRequestActivity.class);
            intent.putExtra("className", prefs.isUserLoggedIn() ? "manageProfileActivity" : "preAuthenticationActivity");
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        setupViews();
        loadHome();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        drawerLayout = findViewById(R.id.drawer_layout);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        BadgedDrawerToggle toggle = new BadgedDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        ListView drawerList = findViewById(R.id.nav_list);
        drawerList.setAdapter(new NavDrawerAdapter(this, buildDrawerItems()));
        drawerList.setOnItemClickListener((parent, view, position, id) -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            openDrawerItem((NavDrawerItem) parent.getItemAtPosition(position));
        });
    }

    /**
     * The user's sections (from the stored profile), each with its categories and their counts,
     * then the app's own screens.
     */
    private List<NavDrawerItem> buildDrawerItems() {
        List<NavDrawerItem> items = new ArrayList<>();
        List<CategorySection> sections = prefs.getProfile().navigationDrawer;
        if (sections != null) {
            for (CategorySection section : sections) {
                items.add(NavDrawerItem.createHeader(section.getName()));
                for (Category category : section.getContent()) {
                    NavDrawerItem item = NavDrawerItem.createItem(section.getName(), category.getName(),
                            category.getApi(), category.getName(), -1, category.getCount());
                    item.subtitle = category.getCountDisplay();
                    items.add(item);
                }
            }
        }
        appScreens.put(getString(R.string.nav_item_notifications), NotificationListActivity.class);
        appScreens.put(getString(R.string.nav_item_search), SyvovanSearchActivity.class);
        appScreens.put(getString(R.string.nav_item_my_likes), StatsCategoryActivity.class);
        appScreens.put(getString(R.string.nav_item_edit_profile), ManageProfileActivity.class);
        appScreens.put(getString(R.string.title_settings), SettingsActivity.class);
        items.add(NavDrawerItem.createHeader(getString(R.string.app_name)));
        for (String title : appScreens.keySet()) {
            items.add(NavDrawerItem.createItem(getString(R.string.app_name), title, null, title, -1, 0));
        }
        return items;
    }

    /**
     * A category opens its options; the "Recently active users" header opens that list.
     */
    private void openDrawerItem(NavDrawerItem item) {
        if (item.imageRef != null) {
            Intent intent = new Intent(this, CategoryOptionsListActivity.class);
            intent.putExtra("relUrl", item.imageRef.getPath());
            intent.putExtra("title", item.title);
            startActivity(intent);
        } else if (item.type == NavDrawerItem.Type.HEADER) {
            navigateTo(RecentlyActiveUsersActivity.class);
        } else {
            navigateTo(appScreens.get(item.title));
        }
    }

    /**
     * Fetches the home tabs; tab 0 shows the sections, the others the feed tabs.
     */
    private void loadHome() {
        addSubscription(ApiClient.getInstance()
                .getLandingPage(AppUtils.formatYyyyMmDd(new Date()),
                        AppUtils.buildEtagJson(prefs.getPreferredCategories(), null), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showProgress)
                .doOnTerminate(this::resetProgress)
                .subscribe(new ErrorHandlingSubscriber<TabList>() {
                    @Override
                    protected Context getContext() {
                        return MainActivity.this;
                    }

                    @Override
                    public void onNext(TabList tabList) {
                        showTabs(tabList);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    protected void onRetry() {
                        loadHome();
                    }
                }));
    }

    private void showTabs(TabList tabList) {
        tabsAdapter = new HomeScreenTabsAdapter(getSupportFragmentManager(), this, tabList);
        viewPager.setAdapter(tabsAdapter);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(tabsAdapter.createTabView(i));
        }
        showUnreadDots(tabList);
    }

    /**
     * The home sections post the latest tab list; tabs with unread content get a dot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDots(RefreshDotsEvent event) {
        showUnreadDots(event.getHomeScreenResponse());
    }

    private void showUnreadDots(TabList tabList) {
        for (int i = 0; i < tabLayout.getTabCount() && i < tabList.getTabs().size(); i++) {
            View dot = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.badge_view);
            boolean unread = tabList.getTabs().get(i).getUnread();
            dot.setVisibility(unread && i != tabLayout.getSelectedTabPosition() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Asks for an update once a day while a newer version is out, and on every start while this
     * one is below the minimum version.
     */
    public void checkAppUpdate() {
        boolean forced = AppUtils.isBelowMinimumVersion(this);
        if (!forced && !(AppUtils.isUpdateAvailable(this) && AppUtils.isDailyCheckDue())) {
            return;
        }
        prefs.saveLastUpdatedTime(new Date().getTime());
        showDialog(getString(R.string.title_update_available), getString(R.string.alert_update_available),
                getString(R.string.update), forced ? null : getString(R.string.cancel),
                (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()))),
                null, !forced);
    }

    /**
     * Closes the "what's new" walkthrough if it is showing.
     */
    public void dismissWhatsNew() {
        Fragment whatsNew = getSupportFragmentManager().findFragmentByTag(WhatsNewFragment.class.getName());
        if (whatsNew != null) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
    }
}
