/*
 * Holds one recorded request: time, method, url, a list of headers and a list of body parameters.
 * Gson names the two lists headers and body. The Parcel carries every field except id.
 */
package com.syvovan.android.database.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RequestRecord implements Parcelable {
    public int id;

    public long requestedAt;

    public String method;

    public String url;

    @com.google.gson.annotations.SerializedName("headers")
    public List<RequestHeader> headers;

    @com.google.gson.annotations.SerializedName("body")
    public List<RequestParam> body;

    public RequestRecord() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.requestedAt);
        dest.writeString(this.method);
        dest.writeString(this.url);
        // Headers are written before body, and the constructor reads them in that same order. Each
        // list element is tagged with its class, so reading needs the element type's class loader.
        dest.writeList(this.headers);
        dest.writeList(this.body);
    }

    protected RequestRecord(Parcel in) {
        this.requestedAt = in.readLong();
        this.method = in.readString();
        this.url = in.readString();
        // readList fills an existing list, so each field gets a new one first.
        this.headers = new ArrayList<RequestHeader>();
        in.readList(this.headers, RequestHeader.class.getClassLoader());
        this.body = new ArrayList<RequestParam>();
        in.readList(this.body, RequestParam.class.getClassLoader());
    }

    public static final Creator<RequestRecord> CREATOR = new Creator<RequestRecord>() {
        @Override
        public RequestRecord createFromParcel(Parcel source) {
            return new RequestRecord(source);
        }

        @Override
        public RequestRecord[] newArray(int size) {
            return new RequestRecord[size];
        }
    };
}
