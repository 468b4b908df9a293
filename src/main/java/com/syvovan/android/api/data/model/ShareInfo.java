/*
 * Share count and relative share URL for an item as parsed by Gson; ContentDetail and GalleryItem
 * hold it as a nested object. It is Parcelable through CREATOR, and its empty constructor serves
 * Gson and code.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareInfo implements Parcelable {

    @SerializedName("count")
    public int count;

    @SerializedName("relUrl")
    public String relUrl;

    public ShareInfo() {
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only count is written here, and the protected constructor reads back exactly that one int,
     * so the two sides stay aligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
    }

    protected ShareInfo(Parcel in) {
        count = in.readInt();
    }
}
