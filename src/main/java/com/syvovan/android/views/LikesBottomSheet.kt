/*
 * Sets up the shared stats bottom sheet for likes. It supplies the title, the empty-state text and
 * the plural count resource, and fetches people from the relUrl of the UserLikes parcelable under
 * the "like" argument.
 */
package com.syvovan.android.views

import com.syvovan.android.R
import com.syvovan.android.api.data.list.SearchResponse
import com.syvovan.android.api.data.model.UserLikes
import com.syvovan.android.network.ApiClient
import rx.Observable

class LikesBottomSheet : BaseStatsDialog() {

    override fun getEmptyMessage(): String {
        return resources.getString(R.string.stats_no_records_found_likes)
    }

    override fun getTitleText(): String {
        return resources.getString(R.string.stats_bottom_sheet_title_likes)
    }

    override fun getRelUrl(): String? {
        // This is null when there are no arguments or nothing is stored under "like".
        return arguments?.getParcelable<UserLikes>("like")?.relUrl
    }

    override fun createStatsCall(): Observable<SearchResponse> {
        return ApiClient.getInstance().fetchPeopleInfo(getRelUrl())
    }

    override fun getCountResId(): Int {
        return R.plurals.like_count
    }

}
