/*
 * Connects SearchFragment's view fields and clear button to an inflated layout. The constructor
 * looks up each view by id and assigns it into the fragment, then routes the clear button's clicks
 * to clearRecentSearches. unbind reverses this once, nulling the fields and the listener; a second
 * call throws.
 */
package com.syvovan.android.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.syvovan.android.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View clearButton;

  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with a message naming the field if the id is absent or the view
    // has another type.
    target.mSearchHistoryLayout = Utils.findRequiredViewAsType(source, R.id.layout_search_history, "field 'mSearchHistoryLayout'", LinearLayout.class);
    target.mSearchResultsLayout = Utils.findRequiredViewAsType(source, R.id.layout_search_results, "field 'mSearchResultsLayout'", CoordinatorLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mRecentSearchHintLayout = Utils.findRequiredViewAsType(source, R.id.recent_search_header, "field 'mRecentSearchHintLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_history, "field 'mRecyclerView'", RecyclerView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_clear, "method 'clearRecentSearches'");
    clearButton = view;
    // The debouncing listener filters rapid repeat clicks, so a double tap opens only one
    // confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearRecentSearches();
      }
    });
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // target is cleared right after this check, which is what makes a second unbind throw instead
    // of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchHistoryLayout = null;
    target.mSearchResultsLayout = null;
    target.mTabLayout = null;
    target.mRecentSearchHintLayout = null;
    target.mRecyclerView = null;
    target.mViewPager = null;

    clearButton.setOnClickListener(null);
    clearButton = null;
  }
}
