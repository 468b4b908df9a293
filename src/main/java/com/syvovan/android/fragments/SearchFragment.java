/*
 * Runs the search screen: a toolbar SearchView feeds typed or submitted text into a 750 ms
 * debounce, after which the results pager is shown. The pager is created on the first non-empty
 * search, and later searches pass the new query to its adapter. While no search is showing, recent
 * searches from AppPreferences fill a RecyclerView. Tapping a row opens a summary screen or puts
 * its text back into the search box, and the delete and clear actions write to the store and
 * redraw the list. The shared query field is read by the debounce, the pager setup and
 * saveCurrentQuery, which records it whenever isNavigationEnabled is asked. Views are bound in
 * onCreateView and must exist before refreshHistory first runs from onActivityCreated.
 */
package com.syvovan.android.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.syvovan.android.BaseFragment;
import com.syvovan.android.R;
import com.syvovan.android.adapters.SearchResultsAdapter;
import com.syvovan.android.adapters.SearchTabsAdapter;
import com.syvovan.android.api.data.FeedItem;
import com.syvovan.android.api.data.feedback.Engagement;
import com.syvovan.android.callbacks.IndexCallback;
import com.syvovan.android.callbacks.ProgressCallback;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ListDividerDecoration;
import com.syvovan.android.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchFragment extends BaseFragment implements SearchView.OnQueryTextListener {

    @BindView(R.id.layout_search_history)
    LinearLayout mSearchHistoryLayout;
    @BindView(R.id.layout_search_results)
    CoordinatorLayout mSearchResultsLayout;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.recent_search_header)
    LinearLayout mRecentSearchHintLayout;
    @BindView(R.id.search_history)
    RecyclerView mRecyclerView;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    /**
     * Set in onCreate from AppPreferences.getInstance; every history read and write in this class
     * goes through it.
     */
    private AppPreferences historyStore;
    /**
     * Null until setupResultsPager runs on the first non-empty search; updateTabStyles,
     * updateTabIcons and both forwardTo methods dereference it.
     */
    private SearchTabsAdapter pagerAdapter;
    private SearchView searchView;
    private Unbinder unbinder;
    /**
     * Latest text from either SearchView listener, read by runSearch once the debounce fires and
     * stored by saveCurrentQuery.
     */
    private String query;
    /**
     * Pending debounce timer, replaced on every text event and cancelled in onStop.
     */
    private Subscription searchSubscription;
    /**
     * Selected results page, updated on page changes and reset to 0 when the close button clears
     * the search; setupResultsPager applies it to the pager.
     */
    private int currentTab = 0;
    /**
     * Size of the stored history the last time refreshHistory read it or saveCurrentQuery added to
     * it. saveCurrentQuery compares the current store size against this value.
     */
    private int lastHistorySize;

    /**
     * Handles taps on history rows; the int argument is not used.
     */
    ProgressCallback historyItemListener = new ProgressCallback() {
        @Override
        public void onProgressStart() {
        }

        @Override
        public void onItemClick(Object item, int recentSearch) {
            FeedItem feedItem = ((FeedItem) item);
            // A row with an owner opens that owner's summary screen, picked by the item's type. A
            // plain text row refills the SearchView's own text field, which fires
            // onQueryTextChange and so schedules a search.
            if (feedItem.owner != null) {
                Intent intent = new Intent(getActivity(),
                        AppUtils.getSummaryActivityClass(feedItem.type));
                intent.putExtra("artist", feedItem.owner);
                getActivity().startActivity(intent);
            } else {
                EditText searchText = (EditText) getActivity().findViewById(R.id.search_src_text);
                searchText.setText(feedItem.text);
                // Puts the cursor after the inserted text so typing continues at the end.
                searchText.setSelection(feedItem.text.length());
            }
        }
    };
    /**
     * Removes the row at the given adapter position from the adapter's list and from the store. It
     * then rereads the store so lastHistorySize and the history block's visibility follow the new
     * count; removing the last entry hides the block.
     */
    IndexCallback historyRemoveListener = new IndexCallback() {
        @Override
        public void onSelected(int recentQueryIndex) {
            SearchResultsAdapter adapter = (SearchResultsAdapter) mRecyclerView.getAdapter();
            List<FeedItem> historyItems = adapter.getItems();
            FeedItem recentQuery = historyItems.remove(recentQueryIndex);
            historyStore.removeRecentSearch(recentQuery);
            refreshHistory();
        }
    };

    /**
     * The first call creates the adapter and wires the click and delete listeners, so they are
     * attached once. Later calls only replace the adapter's items.
     */
    private void showHistory(List<FeedItem> historyItems) {
        SearchResultsAdapter historyAdapter =
                (SearchResultsAdapter) mRecyclerView.getAdapter();
        if (historyAdapter != null) {
            historyAdapter.setItems(historyItems);
        } else {
            historyAdapter = new SearchResultsAdapter(getActivity(), historyItems);
            mRecyclerView.setAdapter(historyAdapter);
            historyAdapter.setItemClickListener(historyItemListener);
            historyAdapter.setDeleteListener(historyRemoveListener);

        }
    }

    /**
     * Builds a text-only FeedItem (null owner and type) stamped with the current time. The add
     * happens only when the store still holds the size recorded by refreshHistory or the previous
     * add. For example, 3 stored entries with lastHistorySize 3 give an add, and lastHistorySize
     * then becomes whatever the store reports afterwards.
     */
    private void saveCurrentQuery() {
        List<FeedItem> history = historyStore.getRecentSearches();
        int size = history == null ? 0 : history.size();
        FeedItem item = new FeedItem(query, null, null, System.currentTimeMillis());
        if (lastHistorySize == size) {
            // history size unchanged since it was last shown: add the query, otherwise remove it
            historyStore.addRecentSearch(item);
            List<FeedItem> updated = historyStore.getRecentSearches();
            // Taken from the store after the add instead of size + 1, so the recorded value
            // matches what the store actually holds.
            lastHistorySize = updated == null ? 0 : updated.size();
        } else {
            historyStore.removeRecentSearch(item);
        }
    }

    /**
     * Saves a non-empty query as a side effect of each navigation check, then leaves the answer to
     * BaseFragment.
     */
    @Override
    public boolean isNavigationEnabled() {
        if (query != null && !query.isEmpty()) {
            saveCurrentQuery();
        }
        return super.isNavigationEnabled();
    }

    /**
     * Unsubscribing stops a pending timer so an older query never reaches runSearch; nulling the
     * field makes repeat calls do nothing.
     */
    private void cancelSearchDebounce() {
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
            searchSubscription = null;
        }
    }

    /**
     * Bound to the clear button. Nothing is removed until the dialog's positive button is pressed,
     * as checked in onClearHistoryConfirmed.
     */
    @OnClick(R.id.btn_clear)
    void clearRecentSearches() {
        showCustomDialog("Clear Recent Searches", getString(R.string.alert_clear_history),
                "Yes, Clear", "Cancel", (dialog, button) -> {
                    onClearHistoryConfirmed(dialog, button);
                });
    }

    /**
     * Hides the history, its header and the results first, so a null or empty store leaves all
     * three hidden. lastHistorySize is recorded before that check, giving 0 for an empty store.
     */
    private void refreshHistory() {
        mSearchHistoryLayout.setVisibility(View.GONE);
        mRecentSearchHintLayout.setVisibility(View.GONE);
        mSearchResultsLayout.setVisibility(View.GONE);
        List<FeedItem> items = historyStore.getRecentSearches();
        lastHistorySize = items == null ? 0 : items.size();
        if (items != null && !items.isEmpty()) {
            mSearchHistoryLayout.setVisibility(View.VISIBLE);
            mRecentSearchHintLayout.setVisibility(View.VISIBLE);
            mSearchResultsLayout.setVisibility(View.GONE);
            showHistory(items != null ? items : new ArrayList<>());
        }
    }

    /**
     * Every change, including clearing to empty, restarts the debounce. Returning false leaves the
     * SearchView's default handling in place.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        query = newText;
        scheduleSearch();
        return false;
    }

    /**
     * A submit goes through the same debounce as typing instead of searching at once.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        this.query = query;
        scheduleSearch();
        return false;
    }

    /**
     * Unselected tabs get 16sp in the theme text colour and the selected tab gets 18sp in the
     * accent colour, with titles reset from the adapter each time. Every tab needs a custom view
     * containing R.id.tabTextView, which updateTabIcons installs.
     */
    private void updateTabStyles(int position) {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            if (i != position) {
                View view = mTabLayout.getTabAt(i).getCustomView();
                TextView textView = view.findViewById(R.id.tabTextView);
                textView.setText(pagerAdapter.getPageTitle(i));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(AppUtils.getThemeColor(getActivity(), R.attr.themeTextColor));
            }
        }

        View view = mTabLayout.getTabAt(position).getCustomView();
        TextView textView = view.findViewById(R.id.tabTextView);
        textView.setText(pagerAdapter.getPageTitle(position));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(AppUtils.getThemeColor(getActivity(), R.attr.themeAccentColor));
    }

    /**
     * Drops old tabs, builds the pager adapter with the current query and links the TabLayout to
     * the pager. Page changes then record currentTab and restyle the tabs. Tab views are installed
     * before styling because updateTabStyles reads them, and the initial styling targets position
     * 0.
     */
    private void setupResultsPager() {
        mTabLayout.removeAllTabs();
        pagerAdapter = new SearchTabsAdapter(getChildFragmentManager(), query);
        mViewPager.setCurrentItem(currentTab);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                updateTabStyles(position);
            }
        });
        // setupWithViewPager creates one tab per adapter page; the two calls below then decorate
        // those tabs.
        mTabLayout.setupWithViewPager(mViewPager);
        updateTabIcons(0);
        updateTabStyles(0);
    }

    /**
     * i is the button that was pressed; any button other than the positive one leaves the history
     * untouched.
     */
    private void onClearHistoryConfirmed(DialogInterface dialogInterface, int i) {
        if (i != DialogInterface.BUTTON_POSITIVE)
            return;
        historyStore.clearRecentSearches();
        refreshHistory();
    }

    /**
     * Emptying the box also schedules a search, which runSearch ignores because the text is empty.
     * The method then resets the tab and shows the history again.
     */
    private void onSearchCloseClicked(View view) {
        EditText searchText = (EditText) getActivity().findViewById(R.id.search_src_text);
        searchText.setText("");
        hideProgress();
        currentTab = 0;
        refreshHistory();
    }

    /**
     * The timer's value is ignored; only its firing matters.
     */
    private void onSearchDebounced(Long l) {
        runSearch();
    }

    /**
     * Empty text leaves the screen as it is. Otherwise the results replace the history: the first
     * search builds the pager, and later ones hand the query to the existing adapter so the tabs
     * are kept.
     */
    private void runSearch() {
        if (query.isEmpty()) {
            return;
        }
        mSearchResultsLayout.setVisibility(View.VISIBLE);
        mSearchHistoryLayout.setVisibility(View.GONE);
        if (mViewPager.getAdapter() != null) {
            ((SearchTabsAdapter) mViewPager.getAdapter()).setQuery(query);
        } else {
            setupResultsPager();
        }
    }

    /**
     * Replaces each tab's custom view with a fresh one from the adapter, setting null first so the
     * old view is dropped. The selected tab is handled last, in the same way as the others.
     */
    private void updateTabIcons(int selectedPosition) {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            if (i != selectedPosition) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                tab.setCustomView(null);
                tab.setCustomView(pagerAdapter.createTabView(getActivity(), i));
            }
        }

        TabLayout.Tab tab = mTabLayout.getTabAt(selectedPosition);
        tab.setCustomView(null);
        tab.setCustomView(pagerAdapter.createTabView(getActivity(), selectedPosition));
    }

    /**
     * timer emits once, 750 ms after the last text change, so runSearch runs once per pause in
     * typing.
     */
    private void scheduleSearch() {
        cancelSearchDebounce();
        // The timer runs on the io scheduler and delivers on the main thread, because runSearch
        // changes views.
        searchSubscription = Observable.timer(750, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> onSearchDebounced(l));
    }

    /**
     * Runs after onCreateView, so the bound views exist when the history is first shown.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshHistory();
    }

    /**
     * host comes from BaseFragment; when it is present, its progress indicator is hidden.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyStore = AppPreferences.getInstance();
        setHasOptionsMenu(true);
        if (host != null) {
            host.setProgressVisible(false);
        }
    }

    /**
     * Expands the search action at once with unlimited width and registers this fragment for query
     * events. The close button gets its own handler, which replaces the SearchView's default
     * behaviour.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.label_search_hint));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(this);

        ImageView closeIcon = searchView.findViewById(R.id.search_close_btn);
        closeIcon.setOnClickListener(view -> onSearchCloseClicked(view));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_results, container, false);
        unbinder = ButterKnife.bind(this, view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), R.drawable.divider));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        return view;
    }

    /**
     * Releases the bindings in onDestroy and nulls the unbinder, so a later call does nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Stops any pending debounce, so no search runs while the fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        cancelSearchDebounce();
        hideProgress();
    }

    /**
     * Requires the results pager to exist, because pagerAdapter is null until the first search.
     * Does nothing unless tab 3 (position 2) holds a UserSearchFragment.
     */
    public void forwardToTab3(String query, Engagement searchFilters) {
        Fragment tab3 = this.pagerAdapter.getFragment(2);
        if (tab3 instanceof UserSearchFragment) {
            ((UserSearchFragment) tab3).setSearchQuery(query, searchFilters);
        }
    }

    @Override
    protected String getScreenName() {
        return "";
    }

    /**
     * Reads the page at position 2, the same as forwardToTab3, but calls setSearchFilter;
     * pagerAdapter must already exist.
     */
    public void forwardToTab2(String query, Engagement filter) {
        Fragment tab2 = this.pagerAdapter.getFragment(2);
        if (tab2 instanceof UserSearchFragment) {
            ((UserSearchFragment) tab2).setSearchFilter(query, filter);
        }
    }
}
