/*
 * Gson model of one release: its logs, a release time passed to a month-day-year formatter, and a
 * version string.
 */
package com.syvovan.android.releases.changelog

import com.google.gson.annotations.SerializedName

data class ChangeLog(
		@SerializedName("log") val logs: List<Log>,
		@SerializedName("releaseOn") val releaseOn: Long,
		@SerializedName("version") val version: String?
)
