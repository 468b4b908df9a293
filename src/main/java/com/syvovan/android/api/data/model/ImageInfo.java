/*
 * Wraps one image base URL from the JSON baseUrl key, readable through the public field or
 * getBaseUrl. As a Parcelable, writeToParcel writes that one string and the protected constructor
 * reads it back, which lets Metadata nest it inside its own parcel.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ImageInfo implements Parcelable {

    @SerializedName("baseUrl")
    public String baseUrl;

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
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

    protected ImageInfo(Parcel in) {
        baseUrl = in.readString();
    }
}
