/*
 * Reply to updating a list, with a message and a lists value of the Category type.
 */
package com.syvovan.android.api.data.list2

import com.google.gson.annotations.SerializedName
import com.syvovan.android.api.data.list.Category

/**
 * Both properties are nullable but have no default values.
 */
data class UpdateSyvovanListResponse(
        @SerializedName("msg")
        val msg : String?,
        @SerializedName("lists")
        val lists : Category?
)
