/*
 * Wraps one video base URL from the JSON baseUrl key, read through the field or getBaseUrl. Its
 * parcel form is that single string, written by writeToParcel and read back by the protected
 * constructor, which lets Metadata carry it as a nested Parcelable.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoInfo implements Parcelable {

    @SerializedName("baseUrl")
    public String baseUrl;

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseUrl);
    }

    protected VideoInfo(Parcel in) {
        baseUrl = in.readString();
    }
}
