/*
 * Sets up the shared stats bottom sheet for shares. It supplies the title, the empty-state text
 * and the plural count resource, and fetches people from the relUrl of the ShareInfo parcelable
 * under the "share" argument.
 */
package com.syvovan.android.views

import com.syvovan.android.R
import com.syvovan.android.api.data.list.SearchResponse
import com.syvovan.android.api.data.model.ShareInfo
import com.syvovan.android.network.ApiClient
import rx.Observable

class SharesBottomSheet : BaseStatsDialog() {

    override fun getEmptyMessage(): String {
        return resources.getString(R.string.stats_no_records_found_shares)
    }

    override fun getTitleText(): String {
        return resources.getString(R.string.stats_bottom_sheet_title_shares)
    }

    override fun getRelUrl(): String? {
        // This is null when there are no arguments or nothing is stored under "share".
        return arguments?.getParcelable<ShareInfo>("share")?.relUrl
    }

    override fun createStatsCall(): Observable<SearchResponse> {
        return ApiClient.getInstance().fetchPeopleInfo(getRelUrl())
    }

    override fun getCountResId(): Int {
        return R.plurals.sharer_count
    }

}
