/*
 * Reply to creating a list; Gson maps each JSON key to the property of the same name.
 */
package com.syvovan.android.api.data.list2

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so any key missing from the reply stays null.
 */
data class CreateSyvovanListResponse(
        @SerializedName("listId")
        val listId : String? = null,

        @SerializedName("name")
        val name : String? = null,

        @SerializedName("ownerId")
        val ownerId : String? = null,

        @SerializedName("privacy")
        val privacy : String? = null,

        @SerializedName("type")
        val type : String? = null
)
