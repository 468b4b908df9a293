/*
 * Key/value pair tied to a request by requestId; RequestRecord parcels a list of them.
 */
package com.syvovan.android.database.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestHeader implements Parcelable {
    public int id;

    public String key;

    public String value;

    public int requestId;

    public RequestHeader(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only key and value go into the Parcel, so id and requestId read back as 0. The DAO sets
        // them from cursor columns instead.
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    public RequestHeader(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }

    public static final Creator<RequestHeader> CREATOR = new Creator<RequestHeader>() {
        @Override
        public RequestHeader createFromParcel(Parcel source) {
            return new RequestHeader(source);
        }

        @Override
        public RequestHeader[] newArray(int size) {
            return new RequestHeader[size];
        }
    };
}
