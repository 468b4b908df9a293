/*
 * Base for list screens that show a filter/sort bar and a floating button above a RecyclerView. It
 * holds the current and default filter and sort data, shows or hides the bar from that data, and
 * styles the bar's two labels. It slides the bar and the button out of view or back as the list
 * scrolls. Tapping a label opens a bottom sheet and registers this fragment on the default
 * EventBus. The sheet's result event replaces filters or sort, unregisters, and calls the
 * subclass's refreshData; subclasses set the four filter fields, call updateFilterSortUi, and read
 * the JSON getters when fetching.
 */
package com.syvovan.android.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvovan.android.BaseFragment;
import com.syvovan.android.NewFiltersLoadEvent;
import com.syvovan.android.R;
import com.syvovan.android.api.data.filter.NewFilterData;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.views.CustomRecyclerView;
import com.syvovan.android.views.SyvovanFiltersBottomSheet;

import androidx.appcompat.content.res.AppCompatResources;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class FiltersBaseFragment extends BaseFragment {

    @BindView(R.id.tv_filter)
    TextView tvFilters;
    @BindView(R.id.tv_sort)
    TextView tvSort;

    @BindView(R.id.bt_fab)
    protected Button btFAB;

    @BindView(R.id.filter_sort_layout)
    protected ViewGroup rlFilterSortLayout;
    @BindView(R.id.recycler_view)
    protected CustomRecyclerView mRecycleView;

    /**
     * Pixels scrolled since the bar last changed state, counting only movement toward the other
     * state; reset to 0 on every hide or show.
     */
    int filterScrollDelta = 0;
    /**
     * Tracks whether the bar is shown, so each crossing of the threshold starts one animation
     * rather than one per scroll event.
     */
    boolean filterBarVisible = true;

    /**
     * Same pair of counters for the floating button, kept apart from the bar's so the two can
     * toggle at different moments.
     */
    int fabScrollDelta = 0;
    boolean fabVisible = true;
    /**
     * sort and filters are the current selections sent with requests; defaultSort and
     * defaultFilters go to the sheet alongside them. Null means none was supplied.
     */
    protected NewFilterData sort;
    protected NewFilterData defaultSort;
    protected NewFilterData filters;
    protected NewFilterData defaultFilters;
    private Gson gson = new Gson();
    /**
     * The process-wide default bus, through which the sheet's result reaches onMessageEvent.
     */
    protected EventBus eventBus = EventBus.getDefault();


    /**
     * Adds a "filters" key and a "sort" key, each only when that field is non-null, so with both
     * null the result is an empty object. Values are read through getFilters and getSort, so
     * overriding those getters changes what is put here.
     */
    protected JsonObject buildQueryParams() {
        JsonObject queryParams = new JsonObject();
        if (filters != null) {
            queryParams.add("filters", new Gson().toJsonTree(getFilters()));
        }
        if (sort != null) {
            queryParams.add("sort", new Gson().toJsonTree(getSort()));
        }
        return queryParams;
    }


    protected NewFilterData getFilters() {
        return filters;
    }

    /**
     * Gives the filters as a JSON string, or null when there are none; GalleryFragment passes this
     * straight into its fetch.
     */
    protected String getFiltersJson() {
        Gson gson = new Gson();
        if (filters != null)
            return gson.toJson(filters);
        return null;
    }

    protected NewFilterData getSort() {
        return sort;
    }

    /**
     * Same as getFiltersJson but for the sort, reusing the shared Gson instance.
     */
    protected String getSortJson() {
        if (sort != null)
            return gson.toJson(sort);
        return null;
    }

    /**
     * Looks up the same five views by id as the annotations do; an id missing from parentView
     * leaves that field null.
     */
    protected void bindViews(View parentView) {
        tvFilters = parentView.findViewById(R.id.tv_filter);
        tvSort = parentView.findViewById(R.id.tv_sort);
        btFAB = parentView.findViewById(R.id.bt_fab);
        rlFilterSortLayout = parentView.findViewById(R.id.filter_sort_layout);
        mRecycleView = parentView.findViewById(R.id.recycler_view);
    }

    /**
     * Adds a listener that hides the bar and the button once the user has scrolled more than 25
     * pixels one way since the last change, and brings them back after more than 25 pixels the
     * other way.
     */
    protected void attachScrollListener(RecyclerView recyclerView) {

        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx,
                                  int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // hide or show the filter bar
                        if (filterBarVisible && filterScrollDelta > 25) {
                            // Moving up by its own height takes the bar off the top edge; it
                            // accelerates out here and decelerates back in below.
                            rlFilterSortLayout.animate()
                                    .translationY(-rlFilterSortLayout.getHeight())
                                    .setInterpolator(new AccelerateInterpolator(2))
                                    .start();
                            filterScrollDelta = 0;
                            filterBarVisible = false;
                        } else if (
                                !filterBarVisible && filterScrollDelta < -25) {
                            rlFilterSortLayout.animate()
                                    .translationY(0)
                                    .setInterpolator(new DecelerateInterpolator(2))
                                    .start();
                            filterScrollDelta = 0;
                            filterBarVisible = true;
                        }
                        // This dy is added after the checks above, so a toggle fires on the call
                        // after the total passes 25. Example: with the bar shown and dy of 10 per
                        // call, the totals are 10, 20, 30, and the bar hides on the fourth call,
                        // which sees 30. Scrolling the other way does not lower the total.
                        if ((filterBarVisible && dy > 0) || (!filterBarVisible && dy < 0)) {
                            filterScrollDelta += dy;
                        }


                        // hide or show the fab
                        if (btFAB != null) {
                            // Skipped when the layout has no button; the bar half above has no
                            // such check and needs rlFilterSortLayout bound.
                            if (fabVisible && fabScrollDelta > 25) {
                                // Pushes the button down by its own height plus 32dp; it returns
                                // to a translation of 0 when shown again.
                                btFAB.animate()
                                        .translationY(btFAB.getHeight() + AppUtils.dpToPx(32))
                                        .setInterpolator(new AccelerateInterpolator(2)).start();
                                fabScrollDelta = 0;
                                fabVisible = false;
                            } else if (
                                    !fabVisible && fabScrollDelta < -25) {
                                btFAB.animate().translationY(0)
                                        .setInterpolator(new DecelerateInterpolator(2))
                                        .start();
                                fabScrollDelta = 0;
                                fabVisible = true;
                            }
                            if ((fabVisible && dy > 0) || (!fabVisible && dy < 0)) {
                                fabScrollDelta += dy;
                            }
                        }

                    }
                });

    }


    /**
     * Called after a sheet result has changed filters or sort, so subclasses can reload with the
     * new values.
     */
    protected abstract void refreshData();


    /**
     * Shows the bar only when filters or sort has at least one content entry, and styles each
     * label by whether its data isModified. The flag passed to onFilterSortUpdated ends true when
     * either one is modified, and false when the bar is hidden. Needs mRecycleView and
     * rlFilterSortLayout bound; the labels may be null.
     */
    protected void updateFilterSortUi() {
        boolean filterSelected = false;
        // hide the bar when there is nothing to filter or sort
        if ((filters == null || filters.getContent() == null || filters.getContent().size() <= 0) && (sort == null || sort.getContent() == null || sort.getContent().size() <= 0)) {
            mRecycleView.setPadding(0, 0, 0, 0);
            rlFilterSortLayout.setVisibility(View.GONE);
            onFilterSortUpdated(filterSelected);
            return;
        }
        rlFilterSortLayout.setVisibility(View.VISIBLE);
        // A top padding of 42dp keeps list content clear of the bar while it shows; it is reset to
        // 0 when the bar is hidden.
        mRecycleView.setPadding(0, AppUtils.dpToPx(42), 0, 0);

        if (tvFilters != null && filters != null && filters.getContent() != null && filters.getContent().size() > 0) {
            tvFilters.setVisibility(View.VISIBLE);
            // The listener is set again on each update; the sheet reads the filter fields at the
            // moment it opens.
            tvFilters.setOnClickListener(this::showFiltersSheet);
            if (filters.isModified()) {
                filterSelected = true;
                tvFilters.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(getContext(), R.drawable.ic_filter_icon_selected), null, AppCompatResources.getDrawable(getContext(), R.drawable.arrow_down_selected), null);
                tvFilters.setTextColor(AppUtils.getThemeColor(getContext(), R.attr.themeAccentColor));
            } else {
                filterSelected = false;
                tvFilters.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(getContext(), R.drawable.ic_filter_icon), null, AppCompatResources.getDrawable(getContext(), R.drawable.arrow_down), null);
                tvFilters.setTextColor(AppUtils.getThemeColor(getContext(), R.attr.themeTextColor));
            }
        } else if (tvFilters != null) {
            tvFilters.setVisibility(View.GONE);
        }
        // Checked independently of the filter label, so a modified sort also sets filterSelected
        // to true.
        if (tvSort != null && sort != null && sort.getContent() != null && sort.getContent().size() > 0) {
            tvSort.setVisibility(View.VISIBLE);
            tvSort.setOnClickListener(this::showSortSheet);
            if (sort.isModified()) {
                filterSelected = true;
                tvSort.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(getContext(), R.drawable.ic_sort_icn_selected), null, AppCompatResources.getDrawable(getContext(), R.drawable.arrow_down_selected), null);
                tvSort.setTextColor(AppUtils.getThemeColor(getContext(), R.attr.themeAccentColor));
            } else {
                // Unlike the filter branch, this does not reset filterSelected, so a modified
                // filter still yields true.
                tvSort.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(getContext(), R.drawable.ic_sort_icn_with_alpha), null, AppCompatResources.getDrawable(getContext(), R.drawable.arrow_down), null);
                tvSort.setTextColor(AppUtils.getThemeColor(getContext(), R.attr.themeTextColor));
            }
        } else if (tvSort != null) {
            tvSort.setVisibility(View.GONE);
        }
        onFilterSortUpdated(filterSelected);
    }

    /**
     * Registers only when a sheet is about to open. The guard is needed because EventBus throws on
     * registering the same subscriber twice, as when a label is tapped again before a result
     * arrives.
     */
    private void showFiltersSheet(View v) {

        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        SyvovanFiltersBottomSheet syvovanFiltersBottomSheet = new SyvovanFiltersBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putString("defaultFilters", gson.toJson(defaultFilters));
        bundle.putString("filters", gson.toJson(filters));
        bundle.putString("title", "FILTERS");
        // This instance's hash goes with the sheet so the result event can be matched back to the
        // fragment that opened it.
        bundle.putInt("screenHash", this.hashCode());
        syvovanFiltersBottomSheet.setArguments(bundle);
        syvovanFiltersBottomSheet.show(getChildFragmentManager(), "Filters Dialog");
    }

    /**
     * Same as showFiltersSheet but passes the sort pair; both sheets are shown under the same tag.
     */
    private void showSortSheet(View v) {

        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        SyvovanFiltersBottomSheet syvovanFiltersBottomSheet = new SyvovanFiltersBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putString("defaultFilters", gson.toJson(defaultSort));
        bundle.putString("filters", gson.toJson(sort));
        bundle.putString("title", "SORT BY");
        bundle.putInt("screenHash", this.hashCode());
        syvovanFiltersBottomSheet.setArguments(bundle);
        syvovanFiltersBottomSheet.show(getChildFragmentManager(), "Filters Dialog");
    }

    /**
     * Does nothing here; subclasses can react to whether any filter or sort is modified.
     */
    protected void onFilterSortUpdated(boolean filterSelected) {

    }


    /**
     * Delivered on the main thread, so the fields and refreshData may touch views. It unregisters
     * after a matching event, so each opened sheet leads to at most one reload until a sheet
     * registers again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NewFiltersLoadEvent event) {
        // events from sheets opened by other screens are ignored
        if (this.hashCode() != event.getScreenHashCode()) {
            return;
        }
        // The event's flag picks which field its data replaces; the other keeps its value.
        if (event.isForSort()) {
            sort = event.getFilters();
        } else
            filters = event.getFilters();

        if (eventBus.isRegistered(this))
            eventBus.unregister(this);

        refreshData();


    }

    /**
     * Because of this, a sheet result posted while the fragment is stopped is not received, and no
     * reload runs for it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (eventBus.isRegistered(this))
            eventBus.unregister(this);
    }
}
