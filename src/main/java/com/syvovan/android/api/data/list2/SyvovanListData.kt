/*
 * One page of lists from a list query, with a total hit count and a relative URL for the next
 * page.
 */
package com.syvovan.android.api.data.list2

import com.google.gson.annotations.SerializedName

/**
 * totalHits is a primitive Int, so it is 0 when the JSON omits it.
 */
data class SyvovanListData(
        @SerializedName("content")
        val content : List<SyvovanList>?,
        @SerializedName("totalHits")
        val totalHits : Int,
        @SerializedName("nextPageRelUrl")
        val nextPageRelUrl : String?
)
