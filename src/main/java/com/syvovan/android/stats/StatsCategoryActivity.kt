/*
 * Shows the user's liked-content summary as a two-column grid of tiles. onCreate sets the layout
 * and then calls initViews, which sets up the grid and starts the first load; pull-to-refresh
 * calls loadStats again. loadStats requests the summary for the userId stored in preferences and,
 * on a response, rebuilds the adapter and sets the toolbar title. Tapping a tile opens
 * StatsListingActivity with a Category built from that tile.
 */
package com.syvovan.android.stats

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.syvovan.android.BaseActivity
import com.syvovan.android.R
import com.syvovan.android.api.data.list.Category
import com.syvovan.android.network.ApiClient
import com.syvovan.android.prefs.AppPreferences
import com.syvovan.android.stats.model.StatsResponse
import com.syvovan.android.util.AppUtils
import com.syvovan.android.util.ErrorHandlingSubscriber
import com.syvovan.android.views.GridSpacingItemDecoration
import com.syvovan.android.views.SyvovanSwipeRefreshLayout
import com.syvovan.android.views.custom.GridRecyclerView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class StatsCategoryActivity : BaseActivity(), OnItemClickListener {
    private lateinit var swipeRefresh: SyvovanSwipeRefreshLayout
    private lateinit var recyclerView: GridRecyclerView

    /**
     * A null list detaches the adapter, so the grid is left empty.
     */
    private fun setItems(statsResponse: List<Stats>?) {
        val adapter =
            if (statsResponse != null) StatsCategoryAdapter(
                this,
                statsResponse
            ) else null
        recyclerView.adapter = adapter
        // Each load creates a new adapter, so the click listener must be attached again every
        // time.
        adapter?.setOnItemClickListener(this)
        // The layout animation replays after every load, including refreshes.
        recyclerView.scheduleLayoutAnimation()
    }

    private fun loadStats() {
        ApiClient.getInstance().getUserLikedSummary(AppPreferences.getInstance().getStringValue("userId"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { hideProgress() }
            .doAfterTerminate { resetProgress() }
            .subscribe(object : ErrorHandlingSubscriber<StatsResponse>() {
                override fun getContext(): Context {
                    return this@StatsCategoryActivity
                }

                override fun onNext(response: StatsResponse) {
                    // The response's stats replace the whole grid.
                    setItems(response.stats)
                    setToolbarTitle(response.name)
                }

                // Nothing is needed here because the progress state is reset in doAfterTerminate.
                override fun onCompleted() {}
            })
    }

    override fun initViews() {
        super.initViews()
        // Both views must exist in the layout; a missing one throws here.
        swipeRefresh = findViewById(R.id.swipe_refresh)!!
        recyclerView = findViewById(R.id.recycler_view)!!
        val layoutManager = GridLayoutManager(this, 2)
        recyclerView.layoutManager = layoutManager
        // The decoration's span count of 2 matches the grid's two columns, with 16dp spacing.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, AppUtils.dpToPx(16), true))
        swipeRefresh.setOnRefreshListener { loadStats() }
        recyclerView.setEmptyView(findViewById(R.id.no_items_found))
        // The first load happens as soon as the views are ready.
        loadStats()
    }

    /**
     * Opens the tile's listing, one tab per entry of its tabs, titled with its name.
     */
    override fun onItemClick(item: Stats?) {
        // A null item gives a Category with null name and tabs, so the listing opens with no tabs.
        val category = Category()
        category.name = item?.name
        category.tabs = item?.tabs
        startActivity(
            Intent(
                this,
                StatsListingActivity::class.java
            ).putExtra("ACTIVITY", category).putExtra("title", item?.name)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_likes)
        // initViews needs the content view set first because it looks views up by id.
        initViews()
    }
}
