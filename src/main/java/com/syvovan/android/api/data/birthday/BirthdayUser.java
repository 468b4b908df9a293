/*
 * Holds one user's birthday entry as Gson reads it. It carries age and date strings that are
 * already formatted for display, a profile picture, a link and nested wish stats. birthdayWishes
 * is the only field with a setter, so it is the only part that callers can replace after parsing.
 */
package com.syvovan.android.api.data.birthday;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BirthdayUser implements Serializable {

  @SerializedName("userId")
  private String userId;

  @SerializedName("name")
  private String name;

  @SerializedName("designation")
  private String designation;

  @SerializedName("profilePic")
  private String profilePic;

  @SerializedName("age")
  private int age;

  @SerializedName("ageDisplay")
  private String ageDisplay;

  @SerializedName("birthDateDisplay")
  private String birthDateDisplay;

  @SerializedName("relUrl")
  private String relUrl;

  @SerializedName("birthdayWishes")
  private WishStats birthdayWishes;

  public String getAgeDisplay() {
    return ageDisplay;
  }

  public String getBirthDateDisplay() {
    return birthDateDisplay;
  }

  public WishStats getBirthdayWishes() {
    return birthdayWishes;
  }

  public String getDesignation() {
    return designation;
  }

  public String getName() {
    return name;
  }

  public String getProfilePic() {
    return profilePic;
  }

  public String getRelUrl() {
    return relUrl;
  }

  public String getUserId() {
    return userId;
  }

  /**
   * Swaps in a new WishStats reference; code still holding the old object does not see the change.
   */
  public void setBirthdayWishes(WishStats birthdayWishes) {
    this.birthdayWishes = birthdayWishes;
  }
}
