/*
 * Holds a feed's source link, display name and an optional show flag. Gson reads it from JSON, and
 * it is parceled inside Feed and UserProfile. The nullable show flag is packed into one byte so
 * that null, true and false all survive a parcel.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FeedSource implements Parcelable {

  @SerializedName("url")
  public String url;

  @SerializedName("displayName")
  public String displayName;

  @SerializedName("show")
  public Boolean show;

  public FeedSource() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // displayName is written before url, the reverse of the declaration order; the constructor
    // reads them in this same order.
    dest.writeString(this.displayName);
    dest.writeString(this.url);
    // Encodes the flag as 0 for null, 1 for true and 2 for false.
    dest.writeByte((byte) (show == null ? 0 : show ? 1 : 2));
  }

  protected FeedSource(Parcel in) {
    this.displayName = in.readString();
    this.url = in.readString();
    byte showOnFeedTemp = in.readByte();
    // 0 restores null and 1 gives true; any other byte, including 2, reads as false.
    this.show = showOnFeedTemp == 0 ? null : showOnFeedTemp == 1;
  }

  public static final Creator<FeedSource> CREATOR = new Creator<FeedSource>() {
    @Override
    public FeedSource createFromParcel(Parcel source) {
      return new FeedSource(source);
    }

    @Override
    public FeedSource[] newArray(int size) {
      return new FeedSource[size];
    }
  };
}
