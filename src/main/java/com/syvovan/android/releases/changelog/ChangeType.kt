/*
 * The change categories; Gson reads them from the JSON strings New, Fixed and Improved.
 */
package com.syvovan.android.releases.changelog

import com.google.gson.annotations.SerializedName

enum class ChangeType {
	@SerializedName("New")
	NEW,
	@SerializedName("Fixed")
	FIXED,
	@SerializedName("Improved")
	IMPROVED
}
