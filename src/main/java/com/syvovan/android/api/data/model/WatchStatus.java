/*
 * Pairs a WatchListState with a WatchedState. Gson reads it from JSON, and it parcels itself by
 * handing each part to that part's own Parcelable code.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WatchStatus implements Parcelable {

  @SerializedName("watchList")
  public WatchListState watchList;

  @SerializedName("watched")
  public WatchedState watched;

  public WatchStatus() {

  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeParcelable records the class name before the object's data. A null field is written as
    // null and reads back as null.
    dest.writeParcelable(this.watchList, flags);
    dest.writeParcelable(this.watched, flags);
  }

  protected WatchStatus(Parcel in) {
    // Must match the write order: watchList first, then watched.
    this.watchList = in.readParcelable(WatchListState.class.getClassLoader());
    this.watched = in.readParcelable(WatchedState.class.getClassLoader());
  }

  public static final Creator<WatchStatus> CREATOR = new Creator<WatchStatus>() {
    @Override
    public WatchStatus createFromParcel(Parcel source) {
      return new WatchStatus(source);
    }

    @Override
    public WatchStatus[] newArray(int size) {
      return new WatchStatus[size];
    }
  };
}
