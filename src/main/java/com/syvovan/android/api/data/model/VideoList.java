/*
 * Wraps a list of VideoResume entries together with a count. Gson reads it from JSON, and when it
 * is parceled, each entry goes through VideoResume's own write code and CREATOR.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VideoList implements Parcelable {

  @SerializedName("content")
  public List<VideoResume> content;

  /**
   * Taken from the JSON as given; nothing here keeps it equal to content.size().
   */
  @SerializedName("count")
  public int count;

  public VideoList() {

  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes the list length, then each VideoResume; the count follows the list, and the
    // constructor reads them in that order.
    dest.writeTypedList(this.content);
    dest.writeInt(this.count);
  }

  protected VideoList(Parcel in) {
    // content starts as a new list that readTypedList fills, so it is non-null after unparceling.
    this.content = new ArrayList<VideoResume>();
    in.readTypedList(this.content, VideoResume.CREATOR);
    this.count = in.readInt();
  }

  public static final Creator<VideoList> CREATOR = new Creator<VideoList>() {
    @Override
    public VideoList createFromParcel(Parcel source) {
      return new VideoList(source);
    }

    @Override
    public VideoList[] newArray(int size) {
      return new VideoList[size];
    }
  };
}
