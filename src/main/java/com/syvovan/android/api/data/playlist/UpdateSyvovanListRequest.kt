/*
 * Request body whose fields Gson reads by reflection; a field that is never assigned stays null
 * there, while reading it from Kotlin throws UninitializedPropertyAccessException.
 */
package com.syvovan.android.api.data.playlist

import com.google.gson.annotations.SerializedName

class UpdateSyvovanListRequest {
    @SerializedName("name")
    lateinit var updateName: String
    @SerializedName("privacy")
    lateinit var updatePrivacy: String
    @SerializedName("added")
    lateinit var added: HashMap<String, String>
    @SerializedName("removed")
    lateinit var removed: HashMap<String, String>
    @SerializedName("items")
    lateinit var items: ArrayList<HashMap<String, String>>
}
