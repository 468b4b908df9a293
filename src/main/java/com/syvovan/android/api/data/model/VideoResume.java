/*
 * Holds a video's id, URL and resume position as Gson reads them. All three are parceled in
 * declaration order, which lets the entry travel inside a VideoList.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoResume implements Parcelable {

  @SerializedName("videoId")
  public String videoId;

  @SerializedName("url")
  public String url;

  /**
   * Holds 0 when the JSON omits it, as any int field does.
   */
  @SerializedName("resumeAt")
  public int resumeAt;

  public VideoResume() {

  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The constructor below must read these three values in the same order and with the same types:
   * string, string, int.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.videoId);
    dest.writeString(this.url);
    dest.writeInt(this.resumeAt);
  }

  protected VideoResume(Parcel in) {
    this.videoId = in.readString();
    this.url = in.readString();
    this.resumeAt = in.readInt();
  }

  public static final Creator<VideoResume> CREATOR = new Creator<VideoResume>() {
    @Override
    public VideoResume createFromParcel(Parcel source) {
      return new VideoResume(source);
    }

    @Override
    public VideoResume[] newArray(int size) {
      return new VideoResume[size];
    }
  };
}
