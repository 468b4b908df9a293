package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Holds a view count and its link as Gson reads them. It is parceled as an int followed by a
 * string, and is nested inside Feed and UserProfile.
 */
public class ViewCount implements Parcelable {

  /**
   * Holds 0 when the JSON omits it.
   */
  @SerializedName("count")
  public int count;

  @SerializedName("relUrl")
  public String relUrl;

  public ViewCount() {

  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.count);
    dest.writeString(this.relUrl);
  }

  /**
   * Must read count before relUrl to match writeToParcel; swapping the two would misread both.
   */
  protected ViewCount(Parcel in) {
    this.count = in.readInt();
    this.relUrl = in.readString();
  }

  public static final Creator<ViewCount> CREATOR = new Creator<ViewCount>() {
    @Override
    public ViewCount createFromParcel(Parcel source) {
      return new ViewCount(source);
    }

    @Override
    public ViewCount[] newArray(int size) {
      return new ViewCount[size];
    }
  };
}
