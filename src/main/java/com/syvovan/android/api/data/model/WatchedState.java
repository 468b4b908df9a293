/*
 * Holds a watched count and a watched flag. Gson reads it from JSON, and it is parceled inside
 * WatchStatus. increment and decrement change the count in place.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WatchedState implements Parcelable {

  @SerializedName("count")
  public int count;

  @SerializedName("watched")
  public boolean watched;

  public WatchedState() {

  }

  /**
   * Raises count by one with no check, following int arithmetic; unlike decrement, it has no
   * bound.
   */
  public void increment() {
    ++count;
  }

  /**
   * Floors at zero, e.g. 1 becomes 0 and 0 stays 0. A negative count is left unchanged.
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
    dest.writeByte(this.watched ? (byte) 1 : (byte) 0);
  }

  /**
   * Reads count and then the flag byte, matching writeToParcel; any nonzero byte gives true.
   */
  protected WatchedState(Parcel in) {
    this.count = in.readInt();
    this.watched = in.readByte() != 0;
  }

  public static final Creator<WatchedState> CREATOR = new Creator<WatchedState>() {
    @Override
    public WatchedState createFromParcel(Parcel source) {
      return new WatchedState(source);
    }

    @Override
    public WatchedState[] newArray(int size) {
      return new WatchedState[size];
    }
  };
}
