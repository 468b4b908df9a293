/*
 * Describes a request as a method, a relative URL and a body. It is read from JSON by Gson and
 * passed between Android components as a Parcelable. The parcel constructor reads the fields in
 * exactly the order writeToParcel writes them: method, then relUrl, then body.
 */
package com.syvovan.android.api.data.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiCall implements Serializable, Parcelable {

    @SerializedName("method")
    private String method;
    @SerializedName("relUrl")
    private String relUrl;
    @SerializedName("body")
    private ApiCallBody body;

    public String getRelUrl() {
        return relUrl;
    }

    protected ApiCall(Parcel in) {
        this.method = in.readString();
        this.relUrl = in.readString();
        // Reading the body with ApiCallBody's class loader lets its CREATOR be found, and a body
        // written as null reads back as null.
        this.body = in.readParcelable(ApiCallBody.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.method);
        dest.writeString(this.relUrl);
        dest.writeParcelable(this.body, flags);
    }

    /**
     * The Parcel framework looks up this CREATOR to rebuild instances, including when Shortcut
     * reads its nested api field.
     */
    public static final Parcelable.Creator<ApiCall> CREATOR = new Parcelable.Creator<ApiCall>() {
        @Override
        public ApiCall createFromParcel(Parcel source) {
            return new ApiCall(source);
        }

        @Override
        public ApiCall[] newArray(int size) {
            return new ApiCall[size];
        }
    };
}
