/*
 * Gson request body holding a list's name, privacy and type; every field is private.
 */
package com.syvovan.android.api.data.playlist

import com.google.gson.annotations.SerializedName

data class CreateSyvovanListRequest(
    @SerializedName("name") private val name: String,
    @SerializedName("privacy") private val privacy: String,
    @SerializedName("type") private val type: String,
)
