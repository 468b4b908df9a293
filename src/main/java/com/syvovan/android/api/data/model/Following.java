/*
 * Holds a follow flag, a count, a link and a list of names as Gson reads them. getReviewedByText
 * turns the names into one display line. Only the flag and the count go into a parcel.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Following implements Parcelable {

  @SerializedName("following")
  public boolean following;

  @SerializedName("count")
  public int count = 0;

  @SerializedName("relUrl")
  public String relUrl;

  @SerializedName("users")
  public List<String> users;//user names

  public Following() {

  }

  /**
   * Joins the names with commas after a fixed prefix, e.g. ["A", "B"] gives "Reviewed by A, B". A
   * null or empty users list gives null rather than a line with no names.
   */
  public String getReviewedByText() {
    if (users == null || users.isEmpty()) {
      return null;
    }
    StringBuilder builder = new StringBuilder();
    for (String name : users) {
      builder.append(builder.toString().isEmpty() ? "" : ", ").append(name);
    }
    return "Reviewed by " + builder.toString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The flag travels as a byte: 1 for true, 0 for false.
    dest.writeByte(this.following ? (byte) 1 : (byte) 0);
    dest.writeInt(this.count);
  }

  /**
   * relUrl and users are not in the parcel, so they come back null here.
   */
  protected Following(Parcel in) {
    this.following = in.readByte() != 0;
    this.count = in.readInt();
  }

  public static final Creator<Following> CREATOR = new Creator<Following>() {
    @Override
    public Following createFromParcel(Parcel source) {
      return new Following(source);
    }

    @Override
    public Following[] newArray(int size) {
      return new Following[size];
    }
  };
}
