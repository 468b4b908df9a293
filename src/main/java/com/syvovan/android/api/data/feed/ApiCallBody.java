/*
 * A Serializable and Parcelable body that holds no fields. writeToParcel writes nothing, the
 * Parcel constructor reads nothing, and CREATOR only builds fresh instances.
 */
package com.syvovan.android.api.data.feed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The body of an ApiCall. The app only carries it along with its call.
 */
public class ApiCallBody implements Serializable, Parcelable {

    public ApiCallBody() {
    }

    /**
     * If fields are added, they must be read here in the same order that writeToParcel writes
     * them.
     */
    protected ApiCallBody(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this CREATOR field by name when it rebuilds the object from a Parcel.
     */
    public static final Creator<ApiCallBody> CREATOR = new Creator<ApiCallBody>() {
        @Override
        public ApiCallBody createFromParcel(Parcel in) {
            return new ApiCallBody(in);
        }

        @Override
        public ApiCallBody[] newArray(int size) {
            return new ApiCallBody[size];
        }
    };
}
