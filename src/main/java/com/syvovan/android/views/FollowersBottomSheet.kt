/*
 * Sets up the shared stats bottom sheet for a user's followers. It supplies the title, the
 * empty-state text and the plural count resource, and loads people from the relUrl of the
 * Following parcelable passed under the "followers" argument key.
 */
package com.syvovan.android.views

import android.os.Bundle
import com.syvovan.android.R
import com.syvovan.android.api.data.list.SearchResponse
import com.syvovan.android.api.data.model.Following
import com.syvovan.android.network.ApiClient
import rx.Observable

class FollowersBottomSheet : BaseStatsDialog() {

    override fun getEmptyMessage(): String {
        return resources.getString(R.string.stats_no_records_found_followers)
    }

    override fun getTitleText(): String {
        return resources.getString(R.string.stats_bottom_sheet_title_followers)
    }

    override fun getRelUrl(): String? {
        return arguments?.getParcelable<Following>("followers")?.relUrl
    }

    override fun createStatsCall(): Observable<SearchResponse> {
        // getRelUrl() returns null when the argument is missing, and that null is passed to
        // fetchPeopleInfo unchanged.
        return ApiClient.getInstance().fetchPeopleInfo(getRelUrl())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("pyTinyId")
    }

    override fun getCountResId(): Int {
        return R.plurals.follower_count
    }

}
