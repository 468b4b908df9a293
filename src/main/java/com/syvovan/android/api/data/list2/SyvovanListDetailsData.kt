/*
 * One page of content details inside a list's detail reply, with display text, a next-page
 * relative URL and a total hit count.
 */
package com.syvovan.android.api.data.list2

import com.google.gson.annotations.SerializedName
import com.syvovan.android.api.data.model.ContentDetail

/**
 * content and both strings are nullable and may be absent; totalHits is 0 when its key is missing.
 */
data class SyvovanListDetailsData(
        @SerializedName("content")
        val content : List<ContentDetail>?,
        @SerializedName("display")
        val display : String?,
        @SerializedName("nextPageRelUrl")
        val nextPageRelUrl : String?,
        @SerializedName("totalHits")
        val totalHits : Int
)
