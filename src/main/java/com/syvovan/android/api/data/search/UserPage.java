/*
 * Holds one page of user search results from JSON: the hit count, the UserProfile entries on this
 * page and a relative link to the next page.
 */
package com.syvovan.android.api.data.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserPage {
    @SerializedName("totalHits")
    public int totalHits;

    @SerializedName("content")
    public List<UserProfile> content;

    @SerializedName("nextPageRelUrl")
    public String nextPageRelUrl;
}
