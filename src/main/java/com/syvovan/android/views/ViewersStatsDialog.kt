/*
 * Supplies the viewer-specific title, empty message and viewer_count plural, and loads viewers
 * from the relUrl of the ViewCount passed under the "view" argument.
 */
package com.syvovan.android.views

import com.syvovan.android.R
import com.syvovan.android.api.data.list.SearchResponse
import com.syvovan.android.api.data.model.ViewCount
import com.syvovan.android.network.ApiClient
import rx.Observable

class ViewersStatsDialog : BaseStatsDialog() {
    override fun getEmptyMessage(): String {
        return resources.getString(R.string.stats_no_records_found_views)
    }

    override fun getTitleText(): String {
        return resources.getString(R.string.stats_bottom_sheet_title_viewers)
    }

    /**
     * Returns null when there are no arguments or no "view" entry, and that null is passed to
     * fetchPeopleInfo unchanged.
     */
    override fun getRelUrl(): String? {
        val viewCount =
            if (arguments != null) requireArguments().getParcelable<ViewCount?>("view") else null
        return viewCount?.relUrl
    }

    override fun createStatsCall(): Observable<SearchResponse> {
        return ApiClient.getInstance().fetchPeopleInfo(getRelUrl())
    }

    override fun clearViews() {
    }

    override fun getCountResId(): Int {
        return R.plurals.viewer_count
    }
}
