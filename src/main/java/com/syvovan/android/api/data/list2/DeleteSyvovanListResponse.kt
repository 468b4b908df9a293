/*
 * Reply to deleting a list, carrying only a message that defaults to null.
 */
package com.syvovan.android.api.data.list2

import com.google.gson.annotations.SerializedName

data class DeleteSyvovanListResponse(
        @SerializedName("msg")
        val msg : String? = null
)
