/*
 * Gson-mapped identity of a feed: its id, owner URL, a reviewed flag and a top-level category. The
 * empty constructor serves Gson, and the four-argument one builds an instance in code. In that
 * constructor pyReviewed is the second argument and ownerRelUrl the third, which differs from the
 * field order.
 */
package com.syvovan.android.api.data.model;

import com.google.gson.annotations.SerializedName;

public class FeedInfo {

    @SerializedName("feedId")
    private String feedId;

    @SerializedName("ownerRelUrl")
    String ownerRelUrl;

    @SerializedName("pyReviewed")
    private boolean pyReviewed;

    @SerializedName("topLevelCategory")
    public String topLevelCategory;

    public FeedInfo() {}

    public FeedInfo(String feedId, boolean pyReviewed, String ownerRelUrl, String topLevelCategory) {
        this.feedId = feedId;
        this.ownerRelUrl = ownerRelUrl;
        this.pyReviewed = pyReviewed;
        this.topLevelCategory = topLevelCategory;
    }
}
