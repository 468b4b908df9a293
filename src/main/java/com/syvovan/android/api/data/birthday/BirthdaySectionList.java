/*
 * Wraps the list of birthday sections from a JSON response; content stays null when the JSON has
 * no content key.
 */
package com.syvovan.android.api.data.birthday;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BirthdaySectionList implements Serializable {

  @SerializedName("content")
  private List<BirthdaySection> content;

  public List<BirthdaySection> getContent() {
    return content;
  }
}
