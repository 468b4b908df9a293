/*
 * Holds one page of birthday users, with a total hit count and a link for the next page. totalHits
 * is taken from the JSON as sent and stays 0 when absent; nothing ties it to content.size().
 */
package com.syvovan.android.api.data.birthday;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserPage implements Serializable {

  @SerializedName("totalHits")
  private int totalHits = 0;

  @SerializedName("content")
  private List<BirthdayUser> content;

  @SerializedName("nextPageRelUrl")
  private String nextPageRelUrl;

  public List<BirthdayUser> getContent() {
    return content;
  }

  public String getNextPageRelUrl() {
    return nextPageRelUrl;
  }

  public int getTotalHits() {
    return totalHits;
  }
}
