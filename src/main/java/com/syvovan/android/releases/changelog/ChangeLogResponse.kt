/*
 * Gson model of a page of releases read from versions plus a relative link read from
 * nextPageRelUrl; either may be null.
 */
package com.syvovan.android.releases.changelog

import com.google.gson.annotations.SerializedName

data class ChangeLogResponse(
		@SerializedName("versions") val changeLogs: List<ChangeLog>?,
		@SerializedName("nextPageRelUrl") val nextPageUrl: String?)
