/*
 * Holds a like count, a liked flag and a relative URL, parsed by Gson; the class is both
 * Parcelable and Serializable. The protected Parcel constructor reads count, liked and relUrl in
 * the order writeToParcel writes them.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserLikes implements Parcelable, Serializable {

    @SerializedName("count")
    public int count;

    @SerializedName("liked")
    public boolean liked;

    @SerializedName("relUrl")
    public String relUrl;

    public UserLikes() {
    }

    protected UserLikes(Parcel in) {
        count = in.readInt();
        liked = in.readByte() != 0;
        relUrl = in.readString();
    }

    public static final Creator<UserLikes> CREATOR = new Creator<UserLikes>() {
        @Override
        public UserLikes createFromParcel(Parcel in) {
            return new UserLikes(in);
        }

        @Override
        public UserLikes[] newArray(int size) {
            return new UserLikes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        // liked is stored as one byte, 1 for true and 0 for false. The reader treats any non-zero
        // byte as true.
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeString(relUrl);
    }
}
