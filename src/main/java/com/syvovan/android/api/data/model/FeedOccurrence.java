/*
 * Holds one occurredAt value for Gson to write as JSON; it is set through the setter after
 * construction.
 */
package com.syvovan.android.api.data.model;

import com.google.gson.annotations.SerializedName;

public class FeedOccurrence {

  @SerializedName("occurredAt")
  private long occurredAt;

  public FeedOccurrence() {
  }

  public void setOccurredAt(long occurredAt) {
    this.occurredAt = occurredAt;
  }
}
