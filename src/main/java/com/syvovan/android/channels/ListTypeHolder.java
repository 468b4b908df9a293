package com.syvovan.android.channels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson reads and writes listType under the JSON key "syvovanListType".
 */
public class ListTypeHolder implements Serializable {

  @SerializedName("syvovanListType")
  private String listType;

  public String getListType() {
    return listType;
  }

  public void setListType(String listType) {
    this.listType = listType;
  }
}
