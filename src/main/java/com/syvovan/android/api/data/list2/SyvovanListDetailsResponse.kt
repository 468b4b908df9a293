/*
 * Detail reply for a single list, bundling its privacy and share fields, filter and sort options
 * with their defaults, its contents grouped by kind, and the owner with share, like and view data.
 * Every property is nullable, so any section the server leaves out arrives as null and callers
 * must check each one.
 */
package com.syvovan.android.api.data.list2

import com.google.gson.annotations.SerializedName
import com.syvovan.android.api.data.search.FeedPage
import com.syvovan.android.api.data.filter.NewFilterData
import com.syvovan.android.api.data.model.ChannelInfo
import com.syvovan.android.api.data.model.Gallery
import com.syvovan.android.api.data.model.ShareInfo
import com.syvovan.android.api.data.model.UserLikes
import com.syvovan.android.api.data.model.ViewCount

/**
 * filters, sort and their default counterparts all use NewFilterData. Each content kind has its
 * own type: movies use SyvovanListDetailsData, images and videos use Gallery, and feeds use
 * FeedPage.
 */
data class SyvovanListDetailsResponse(
        @SerializedName("privacy")
        val privacy : String?,
        @SerializedName("shareUrl")
        val shareUrl : String?,
        @SerializedName("shareImageUrl")
        val shareImageUrl : String?,
        @SerializedName("filters")
        val filters : NewFilterData?,
        @SerializedName("defaultFilters")
        val defaultFilters : NewFilterData?,
        @SerializedName("sort")
        val sort : NewFilterData?,
        @SerializedName("defaultSort")
        val defaultSort : NewFilterData?,
        @SerializedName("images")
        val images : Gallery?,
        @SerializedName("movies")
        val movies : SyvovanListDetailsData?,
        @SerializedName("feeds")
        val feeds : FeedPage?,
        @SerializedName("videos")
        val videos : Gallery?,
        @SerializedName("owner")
        val owner : ChannelInfo?,
        @SerializedName("shares")
        val shares : ShareInfo?,
        @SerializedName("likes")
        val likes : UserLikes?,
        @SerializedName("views")
        val views : ViewCount?
)
