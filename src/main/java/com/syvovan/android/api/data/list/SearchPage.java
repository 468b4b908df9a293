/*
 * Holds one page of UserProfile search results with the next page's relative URL and total hit
 * count, parsed by Gson.
 */
package com.syvovan.android.api.data.list;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.model.UserProfile;

import java.util.List;

public class SearchPage {
    @SerializedName("content")
    public List<UserProfile> content;
    @SerializedName("nextPageRelUrl")
    public String nextPageUrl;
    @SerializedName("totalHits")
    public int totalHits;
}
