/*
 * Holds one page of movie search results from JSON: the hit count, the ContentDetail items on this
 * page and a relative link to the next page.
 */
package com.syvovan.android.api.data.search;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.model.ContentDetail;

import java.util.List;

public class MoviePage {
    @SerializedName("totalHits")
    public int totalHits;
    @SerializedName("content")
    public List<ContentDetail> content;
    @SerializedName("nextPageRelUrl")
    public String nextPageRelUrl;
}
