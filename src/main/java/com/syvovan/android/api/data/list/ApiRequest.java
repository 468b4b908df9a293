/*
 * Describes an API call to make later: path, HTTP method, headers and body map, read from JSON by
 * Gson and carried between Android components as a Parcelable.
 */
package com.syvovan.android.api.data.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ApiRequest implements Parcelable {

    @SerializedName("body")
    private HashMap<String, Object> body;

    /**
     * Gson reads either path or relUrl into this field but writes it back under path.
     */
    @SerializedName(value = "path", alternate = "relUrl")
    private String path;

    @SerializedName("headers")
    private HashMap<String, String> headers;

    @SerializedName("method")
    private String method;

    public ApiRequest() {

    }

    public HashMap<String, Object> getBody() {
        return body;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in exactly this order: path, method, headers, body.
        dest.writeString(this.path);
        dest.writeString(this.method);
        dest.writeMap(this.headers);
        dest.writeMap(this.body);
    }

    protected ApiRequest(Parcel in) {
        this.path = in.readString();
        this.method = in.readString();
        // readHashMap resolves values with the given class loader; map values must be types Parcel
        // can write, such as strings, numbers, lists or nested maps, or writeMap fails.
        this.headers = (HashMap<String, String>) in.readHashMap(String.class.getClassLoader());
        this.body = (HashMap<String, Object>) in.readHashMap(String.class.getClassLoader());
    }

    public static final Parcelable.Creator<ApiRequest> CREATOR = new Parcelable.Creator<ApiRequest>() {
        @Override
        public ApiRequest createFromParcel(Parcel source) {
            return new ApiRequest(source);
        }

        @Override
        public ApiRequest[] newArray(int size) {
            return new ApiRequest[size];
        }
    };


}
