package com.syvovan.android.stats.listing

import com.syvovan.android.adapters.PaginatedAdapter

/**
 * A shared base type for stats listings, with the loading-row handling of SyvovanDataListAdapter.
 */
abstract class StatsListAdapter<T> : PaginatedAdapter<T>()
