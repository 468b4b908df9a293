/*
 * Holds a watch-list count and an added flag. Gson reads it from JSON, and it is parceled nested
 * inside WatchStatus.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WatchListState implements Parcelable {

  @SerializedName("count")
  public int count = 0;

  @SerializedName("added")
  public boolean added;

  /**
   * Lowers count by one but never below zero, e.g. 1 becomes 0 and 0 stays 0. A count that is
   * already negative is left as it is.
   */
  public void decrement() {
    if (count > 0) {
      --count;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.count);
    // The flag travels as a byte: 1 for true, 0 for false. On reading, any nonzero byte gives
    // true.
    dest.writeByte(this.added ? (byte) 1 : (byte) 0);
  }

  protected WatchListState(Parcel in) {
    this.count = in.readInt();
    added = in.readByte() != 0;
  }

  public static final Creator<WatchListState> CREATOR = new Creator<WatchListState>() {
    @Override
    public WatchListState createFromParcel(Parcel source) {
      return new WatchListState(source);
    }

    @Override
    public WatchListState[] newArray(int size) {
      return new WatchListState[size];
    }
  };
}
