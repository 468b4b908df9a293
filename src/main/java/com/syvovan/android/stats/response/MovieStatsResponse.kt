/*
 * Holds one page of movie stats as Gson deserializes it from JSON, with each @SerializedName key
 * mapping a server field onto a property.
 */
package com.syvovan.android.stats.response

import com.google.gson.annotations.SerializedName
import com.syvovan.android.api.data.filter.NewFilterData
import com.syvovan.android.api.data.model.ContentDetail

/**
 * The next page's relative URL comes from the nextPageRelUrl key, and every field except totalHits
 * may be null.
 */
data class MovieStatsResponse(
    @SerializedName("content") val movies: List<ContentDetail>?,
    @SerializedName("nextPageRelUrl") val nextPageUrl: String?,
    @SerializedName("totalHits") val totalHits: Int,
    @SerializedName("filters") val filters: NewFilterData?,
    @SerializedName("defaultFilters") val defaultFilters: NewFilterData?,
    @SerializedName("sort") val sort: NewFilterData?,
    @SerializedName("defaultSort") val defaultSort: NewFilterData?
)
