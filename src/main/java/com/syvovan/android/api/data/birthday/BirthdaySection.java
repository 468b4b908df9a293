/*
 * Holds one birthday section as Gson reads it from JSON: a title, a display type, a wishes-icon
 * flag and a page of users. The section and its nested UserPage are both Serializable, so a whole
 * section can be serialized in one piece.
 */
package com.syvovan.android.api.data.birthday;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BirthdaySection implements Serializable {

  @SerializedName("clientDisplayType")
  private String clientDisplayType;

  @SerializedName("title")
  private String title;

  @SerializedName("showWishesIcon")
  private boolean showWishesIcon;

  @SerializedName("bucketType")
  private String bucketType;

  @SerializedName("users")
  private UserPage users;

  public String getClientDisplayType() {
    return clientDisplayType;
  }

  public UserPage getUsers() {
    return users;
  }

  public String getTitle() {
    return title;
  }

  public boolean getShowWishesIcon() {
    return showWishesIcon;
  }
}
