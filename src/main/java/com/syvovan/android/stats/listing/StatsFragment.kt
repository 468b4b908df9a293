/*
 * Turns each movie stats response into grid content. It copies the response's filter and sort
 * state into the base fragment and refreshes that UI, then stores the next-page URL and hands the
 * movies to bindStats.
 */
package com.syvovan.android.stats.listing

import com.syvovan.android.api.data.model.ContentDetail as Movie
import com.syvovan.android.interfaces.BottomSheetEventListener
import com.syvovan.android.stats.response.MovieStatsResponse

class StatsFragment : StatsListingFragment<Movie>() {

    override fun onStatsResponse(response: MovieStatsResponse) {
        defaultFilters = response.defaultFilters
        filters = response.filters
        defaultSort = response.defaultSort
        sort = response.sort
        updateFilterSortUi()

        setNextUrl(response.nextPageUrl)
        bindStats(response.movies as MutableList<Movie>)
    }

    /**
     * Later pages append to the existing adapter. When there is no adapter, on the first load or
     * after refreshData clears it, a new one is built, and the hosting activity is cast to
     * BottomSheetEventListener to receive rating clicks.
     */
    fun bindStats(stats: MutableList<Movie>) {
        val adapter = (recyclerView.adapter)
        if(adapter!= null){
            (adapter as StatsMoviesAdapter).addMovies(stats)

        } else {
            val statsAdapter = StatsMoviesAdapter(context,stats)

            recyclerView.adapter = statsAdapter
            statsAdapter.setBottomSheetEventListener(activity as BottomSheetEventListener)
        }
    }
}
