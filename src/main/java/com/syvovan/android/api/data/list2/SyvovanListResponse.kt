/*
 * Reply to a list query: a page of lists plus filter and sort options and their defaults.
 */
package com.syvovan.android.api.data.list2

import com.google.gson.annotations.SerializedName
import com.syvovan.android.api.data.filter.NewFilterData

/**
 * The JSON key lists maps to the property named list, which holds a SyvovanListData page; every
 * property is nullable.
 */
data class SyvovanListResponse(
        @SerializedName("lists")
        val list : SyvovanListData?,
        @SerializedName("filters")
        val filters : NewFilterData?,
        @SerializedName("defaultFilters")
        val defaultFilters : NewFilterData?,
        @SerializedName("sort")
        val sort : NewFilterData?,
        @SerializedName("defaultSort")
        val defaultSort : NewFilterData?
)
