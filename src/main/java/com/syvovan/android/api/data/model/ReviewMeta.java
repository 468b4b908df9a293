/*
 * Carries the fields that identify a review, for Gson to write as JSON. The four-argument
 * constructor sets all four fields, and the no-argument constructor leaves them all null.
 */
package com.syvovan.android.api.data.model;

import com.google.gson.annotations.SerializedName;

public class ReviewMeta {

  @SerializedName("feedId")
  private String feedId;

  @SerializedName("reviewer")
  private String reviewer;

  @SerializedName("ownerRelUrl")
  String ownerRelUrl;

  @SerializedName("topLevelCategory")
  public String topLevelCategory;

  public ReviewMeta() {

  }

  public ReviewMeta(String feedId, String reviewer, String ownerRelUrl, String topLevelCategory) {
    this.feedId = feedId;
    this.reviewer = reviewer;
    this.ownerRelUrl = ownerRelUrl;
    this.topLevelCategory = topLevelCategory;
  }
}
