/*
 * One page of content details, with the relative URL of the following page and a total hit count.
 */
package com.syvovan.android.api.data.catalog;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.model.ContentDetail;

import java.util.List;

public class PagedResults {

    @SerializedName("content")
    private List<ContentDetail> content;

    /**
     * Relative URL for requesting the next page; Gson leaves it null when the key is absent.
     */
    @SerializedName("nextPageRelUrl")
    private String nextPageRelUrl;

    @SerializedName("totalHits")
    private long totalHits;

    public List<ContentDetail> getContent() {
        return content;
    }

    public String getNextPageRelUrl() {
        return nextPageRelUrl;
    }
}
