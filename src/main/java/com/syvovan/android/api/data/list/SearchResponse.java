/*
 * Wraps the users page of a search reply as Gson reads it.
 */
package com.syvovan.android.api.data.list;

import com.google.gson.annotations.SerializedName;

public class SearchResponse {
    @SerializedName("users")
    public SearchPage users;
}
