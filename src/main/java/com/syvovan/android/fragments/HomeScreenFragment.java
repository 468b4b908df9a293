/*
 * Shows one tab of a home-screen feed as a list of sections. The tab list comes from the fragment
 * arguments and is refreshed from the landing-page API. A pull-to-refresh, or a resume on a new
 * day, runs loadFullPage: it merges the response into tabData, redraws, records thumbnail read
 * flags, posts a RefreshDotsEvent and caches the JSON. Other resumes run loadSections, which
 * fetches only tab 0's in-app refresh sections. The ready and refreshPending flags tie onResume,
 * reloadIfStale, setLoading and the error handler together.
 */
package com.syvovan.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.BaseFragment;
import com.syvovan.android.R;
import com.syvovan.android.RefreshDotsEvent;
import com.syvovan.android.activities.MainActivity;
import com.syvovan.android.adapters.HomeScreenSectionsAdapter;
import com.syvovan.android.api.data.feed.HomeScreenTab;
import com.syvovan.android.api.data.feed.Screen;
import com.syvovan.android.api.data.feed.Shortcut;
import com.syvovan.android.api.data.feed.TabList;
import com.syvovan.android.api.data.feedback.Engagement;
import com.syvovan.android.api.data.model.FeedOccurrence;
import com.syvovan.android.callbacks.ApiCallbacks;
import com.syvovan.android.callbacks.ViewHolderCallback;
import com.syvovan.android.database.dao.DatabaseManager;
import com.syvovan.android.database.entities.KeyResponse;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.util.ItemTouchCallback;
import com.syvovan.android.views.SyvovanSwipeRefreshLayout;

import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeScreenFragment extends BaseFragment implements ViewHolderCallback{

    /**
     * Set in onCreateView and released in onDestroy.
     */
    private Unbinder unbinder;

    @BindView(R.id.pull_to_refresh)
    SyvovanSwipeRefreshLayout mPullRefreshLayout;

    @BindView(R.id.section_list)
    RecyclerView rvSectionList;

    @BindView(R.id.ll_no_results)
    LinearLayout noResultsLayout;

    /**
     * The whole tab list, not just this fragment's tab. It comes from the arguments, is replaced
     * by each merged response, and is what gets cached as JSON.
     */
    private TabList tabData;

    /**
     * Index into tabData.getTabs() of the tab drawn by onCreateView and setTabData and updated by
     * loadSections. It defaults to 0 when the argument is absent.
     */
    private int tabPosition;

    private EventBus eventBus = EventBus.getDefault();

    /**
     * reloadIfStale does nothing while this is false. onResume sets it only after calling
     * reloadIfStale, so the first resume after creation never starts a reload.
     */
    private boolean ready;

    /**
     * True only during a date-triggered full reload. While it is set, setLoading shows nothing and
     * onError skips the base error handling. The next success or error clears it.
     */
    private boolean refreshPending;

    private ItemTouchHelper itemTouchHelper;

    /**
     * Each call starts its own thread, so two saves made close together may finish in either
     * order.
     */
    private void saveResponseAsync(Context ctx, KeyResponse res) {
        new Thread(() -> DatabaseManager.getInstance().saveCachedResponse(ctx, res)).start();
    }

    /**
     * Builds a JSON object keyed by four fixed categories, each holding a FeedOccurrence whose
     * time is the long stored in preferences under the same key.
     */
    private String buildSectionsJson() {
        Map<String, FeedOccurrence> hashMap = new HashMap<>();
        AppPreferences prefs = AppPreferences.getInstance();
        FeedOccurrence occurrence = new FeedOccurrence();
        occurrence.setOccurredAt(prefs.getLongValue("artist"));
        hashMap.put("artist", occurrence);
        occurrence = new FeedOccurrence();
        occurrence.setOccurredAt(prefs.getLongValue("movie"));
        hashMap.put("movie", occurrence);
        occurrence = new FeedOccurrence();
        occurrence.setOccurredAt(prefs.getLongValue("review"));
        hashMap.put("review", occurrence);
        occurrence = new FeedOccurrence();
        occurrence.setOccurredAt(prefs.getLongValue("event"));
        hashMap.put("event", occurrence);
        return new Gson().toJson(hashMap);
    }

    private void onLoadStart(boolean isRefreshing) {
        setLoading(isRefreshing);
    }

    /**
     * Runs from doOnTerminate, so it ends the loading state after a success as well as after an
     * error.
     */
    private void onLoadError(boolean isRefreshing) {
        finishRefresh(isRefreshing);
    }

    /**
     * Pull-to-refresh handler: a full reload that uses the swipe indicator as its loading UI.
     */
    private Unit refreshAll() {
        loadFullPage(true);
        return Unit.INSTANCE;
    }

    private void loadFullPage(boolean isRefreshing) {
        // Only the full load clears earlier subscriptions. loadSections adds its subscription
        // alongside any that are running.
        clearSubscriptions();
        String refreshTimestamp = AppUtils.formatYyyyMmDd(new Date());
        List<String> sections = AppPreferences.getInstance().getPreferredCategories();
        String etagHeaderValue = AppUtils.buildEtagJson(sections, tabData);
        // The request runs on the io scheduler and results are delivered on the main thread.
        // Loading UI starts on subscribe and stops on terminate.
        addSubscription(ApiClient.getInstance().getLandingPage(refreshTimestamp, etagHeaderValue, buildSectionsJson()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(() -> onLoadStart(isRefreshing))
                .doOnTerminate(() -> onLoadError(isRefreshing)).subscribe(new ErrorHandlingSubscriber<TabList>() {
                    @Override
                    public void onNext(TabList feeds) {
                        // A null response leaves tabData, the stored date and both flags
                        // unchanged.
                        if (feeds != null) {
                            // reloadIfStale compares this date string with today's. After a full
                            // load succeeds, later resumes that day fetch only sections.
                            AppPreferences.getInstance().putString("HOME_SCREEN_FULL_PAGE_REFRESH_TIME_STAMP", AppUtils.formatIsoDate(new Date
                                    ()));
                            tabData = AppUtils.mergeMetadata(feeds, tabData);
                            // Tab 0 is drawn and its thumbnail flags recorded here.
                            showSections(tabData.getTabs().get(0));
                            markThumbnailsRead(tabData.getTabs().get(0));
                            // This event carries the raw response, while loadSections posts the
                            // merged tabData.
                            RefreshDotsEvent refreshDotsEvent = new RefreshDotsEvent(feeds);
                            eventBus.post(refreshDotsEvent);
                            KeyResponse keyResponse = new KeyResponse("homeScreenResponse", new Gson().toJson(tabData));
                            saveResponseAsync(getActivity(), keyResponse);

                            refreshPending = false;
                            ready = true;
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // While a stale-date reload started by reloadIfStale is pending, errors
                        // are dropped without calling the base handler; the flag is cleared either way.
                        if (!refreshPending) {
                            super.onError(e);
                        }
                        refreshPending = false;
                    }

                    @Override
                    protected Context getContext() {
                        return HomeScreenFragment.this.getContext();
                    }

                    // A retry repeats the full load in the same loading mode.
                    @Override
                    protected void onRetry() {
                        loadFullPage(isRefreshing);
                    }
                }));
    }

    /**
     * Partial refresh with no loading UI. Errors are ignored, and the guard below drops responses
     * that have no tab for tabPosition.
     */
    private void loadSections(List<String> sections) {
        String refreshTimestamp = AppUtils.formatYyyyMmDd(new Date());
        String etagHeaderValue = AppUtils.buildEtagJson(sections, tabData);
        addSubscription(ApiClient.getInstance().getLandingPage(refreshTimestamp, etagHeaderValue, buildSectionsJson()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorHandlingSubscriber<TabList>() {
                    @Override
                    public void onNext(TabList feeds) {
                        // For example, with tabPosition 2 and a response of two tabs the response
                        // is discarded and nothing changes.
                        if (feeds != null && feeds.getTabs() != null && feeds.getTabs().size() > 0 && tabPosition < feeds.getTabs().size()) {
                            tabData = AppUtils.mergeMetadata(feeds, tabData);
                            ((HomeScreenSectionsAdapter) rvSectionList.getAdapter()).updateSections(tabData.getTabs().get(tabPosition).getContent());
                            RefreshDotsEvent refreshDotsEvent = new RefreshDotsEvent(tabData);
                            eventBus.post(refreshDotsEvent);
                            // Read flags are taken from tab 0 even though the adapter shows tab
                            // tabPosition.
                            markThumbnailsRead(tabData.getTabs().get(0));
                            KeyResponse keyResponse = new KeyResponse("homeScreenResponse", new Gson().toJson(tabData));
                            saveResponseAsync(getActivity(), keyResponse);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // Errors go without the base handler, so a failed partial refresh leaves the
                    // screen as it was.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    protected Context getContext() {
                        return HomeScreenFragment.this.getContext();
                    }

                    @Override
                    protected void onRetry() {
                        loadSections(sections);
                    }
                }));
    }

    /**
     * Needs ready to be set and tab 0 to have at least one in-app refresh section.
     */
    private void reloadIfStale() {
        if (ready && tabData.getTabs().get(0) != null && tabData.getTabs().get(0).getWithinAppRefreshSections() != null && tabData.getTabs
                ().get(0).getWithinAppRefreshSections().size() > 0) {
            // A full page reload happens once the stored refresh date is not today's; otherwise only the in-app refresh sections are fetched
            if (preferences.getStringValue("HOME_SCREEN_FULL_PAGE_REFRESH_TIME_STAMP") != null && !preferences.getStringValue
                    ("HOME_SCREEN_FULL_PAGE_REFRESH_TIME_STAMP").equalsIgnoreCase(AppUtils.formatIsoDate(new Date()))) {
                // Set before loading so that setLoading, reached through doOnSubscribe, shows no
                // loading UI for this reload.
                refreshPending = true;
                loadFullPage(false);
            } else {
                // A null stored date also takes this branch.
                loadSections(tabData.getTabs().get(0).getWithinAppRefreshSections());
            }
        }
    }

    /**
     * The parameter hides the field. Only the final check reads the field through this.tabData.
     * Empty or null content hides the list and pull-to-refresh and shows the no-results layout.
     */
    private void showSections(HomeScreenTab tabData) {
        if (tabData != null && tabData.getContent() != null && tabData.getContent().size() > 0) {
            mPullRefreshLayout.setVisibility(View.VISIBLE);
            noResultsLayout.setVisibility(View.GONE);
            // The first non-empty call creates the adapter and the touch helper, and later calls
            // only swap the sections. The host activity must be both a BaseActivity and an
            // ApiCallbacks, or the casts throw.
            if (rvSectionList.getAdapter() == null) {
                HomeScreenSectionsAdapter adapter = new HomeScreenSectionsAdapter(getActivity(), tabData.getContent(), (BaseActivity) getActivity(),
                        (ApiCallbacks) getActivity(), HomeScreenFragment.this);
                rvSectionList.setAdapter(adapter);

                ItemTouchCallback touchCallback = new ItemTouchCallback(adapter);
                itemTouchHelper = new ItemTouchHelper(touchCallback);
                itemTouchHelper.attachToRecyclerView(rvSectionList);

            } else {
                ((HomeScreenSectionsAdapter) rvSectionList.getAdapter()).updateSections(tabData.getContent());
            }

        } else {
            noResultsLayout.setVisibility(View.VISIBLE);
            mPullRefreshLayout.setVisibility(View.GONE);
        }

        // Runs whether or not there was content, and checks the field's tab list rather than the
        // tab passed in.
        if (getActivity() instanceof MainActivity && !this.tabData.isExpanded()) {
            ((MainActivity) getActivity()).checkAppUpdate();
        }
    }

    /**
     * Writes each thumbnail shortcut's isUnread value under its id plus "READ_STATUS". For
     * example, an unread shortcut with id "42" stores true under "42READ_STATUS".
     */
    private void markThumbnailsRead(HomeScreenTab tabData) {
        AppPreferences prefs = AppPreferences.getInstance();
        for (String key : tabData.getContent().keySet()) {
            Screen screen = tabData.getContent().get(key);
            if (screen.getFormat().getName().equals("thumbnail")) {
                for (Shortcut shortcut : screen.getShortCutList()) {
                    prefs.putBoolean(shortcut.getId() + "READ_STATUS", shortcut.isUnread());
                }
            }
        }
    }

    /**
     * The adapter exists only after showSections has seen non-empty content. Before that, this
     * call fails.
     */
    public void updateSection(String sectionId, Engagement engagement) {
        ((HomeScreenSectionsAdapter) rvSectionList.getAdapter()).updateItemStatus(sectionId, engagement);
    }

    /**
     * Non-swipe loads call the base showProgress here. Both kinds of load stop the swipe
     * indicator.
     */
    public void finishRefresh(boolean isRefreshing) {
        if (!isRefreshing) {
            super.showProgress();
        }
        mPullRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without a parent, so the root's layout_* attributes are not applied against the
        // container.
        final View view = inflater.inflate(R.layout.home_screen_layout, null);
        unbinder = ButterKnife.bind(this, view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvSectionList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(
                getContext(),
                DividerItemDecoration.VERTICAL
        );
        divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_feed_item));
        rvSectionList.addItemDecoration(divider);

        mPullRefreshLayout.setOnRefreshListener(() -> refreshAll());
        rvSectionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Swipe-to-refresh works only while the first item is fully visible. -1, meaning
                // no item is completely visible, also disables it.
                int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstVisibleItem == 0) {
                    mPullRefreshLayout.setEnabled(true);
                } else {
                    mPullRefreshLayout.setEnabled(false);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });

        // The arguments must hold a HOME_TAB parcelable. Without arguments getArguments() returns
        // null and this line throws.
        tabData = getArguments().getParcelable("HOME_TAB");
        tabPosition = getArguments().getInt("HOME_TAB_POSITION");
        showSections(tabData.getTabs().get(tabPosition));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field keeps a second onDestroy from reaching unbind, which throws once the
        // bindings are cleared.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).dismissWhatsNew();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before ready is set, so only later resumes can reload.
        reloadIfStale();
        ready = true;
    }

    @Override
    protected String getScreenName() {
        return " ";
    }

    /**
     * The views must already be bound. The new list replaces tabData and the tab at tabPosition is
     * redrawn.
     */
    public void setTabData(TabList tabData) {
        this.tabData = tabData;
        showSections(tabData.getTabs().get(tabPosition));
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // itemTouchHelper stays null until showSections first creates the adapter.
        itemTouchHelper.startDrag(viewHolder);
    }

    public void scrollToTop() {
        rvSectionList.smoothScrollToPosition(0);
    }

    /**
     * While a date-triggered reload is pending nothing is shown. Swipe loads show the swipe
     * spinner, and other loads call the base dismissDialogs.
     */
    public void setLoading(boolean isRefreshing) {
        if (refreshPending) {
            return;
        }
        if (isRefreshing){
            mPullRefreshLayout.setRefreshing(true);
        } else {
            super.dismissDialogs();
        }
    }
}
