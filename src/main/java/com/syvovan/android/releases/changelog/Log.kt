/*
 * One group of notes under a change type; title is nullable, and such logs get no radio button.
 */
package com.syvovan.android.releases.changelog

import com.google.gson.annotations.SerializedName

data class Log(
		@SerializedName("title") val title: ChangeType?,
		@SerializedName("notes") val notes: List<String>
)
