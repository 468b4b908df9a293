/*
 * Upload metadata, named for Gson by its field names, which can pass between components as a
 * Parcel. Only tusIds and comment have setters; the other fields are assigned directly. The Parcel
 * constructor reads fields in the same order writeToParcel writes them.
 */
package com.syvovan.android.database.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * pyTinyId, tusIds, title, comment and dmca travel through the Parcel.
 */
public class UploadInfo implements Parcelable {

    @com.google.gson.annotations.SerializedName("dmca")
    public boolean dmca;

    @com.google.gson.annotations.SerializedName("pyTinyId")
    public String pyTinyId;

    @com.google.gson.annotations.SerializedName("tusIds")
    public List<String> tusIds;

    @com.google.gson.annotations.SerializedName("title")
    public String title;

    @com.google.gson.annotations.SerializedName("comment")
    public String comment;

    public UploadInfo() {
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through here.
     */
    public void setTusIds(List<String> tusIds) {
        this.tusIds = tusIds;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pyTinyId);
        // writeStringList and readStringList carry the ids as a plain string list with no class
        // tags.
        dest.writeStringList(this.tusIds);
        dest.writeString(this.title);
        dest.writeString(this.comment);
        // The boolean travels as one byte, 1 or 0; on reading, any non-zero byte counts as true.
        dest.writeByte(this.dmca ? (byte) 1 : (byte) 0);
    }

    protected UploadInfo(Parcel in) {
        this.pyTinyId = in.readString();
        // readStringList fills an existing list, so a new one is created first and the field is
        // never null after unparcelling.
        this.tusIds = new ArrayList<String>();
        in.readStringList(this.tusIds);
        this.title = in.readString();
        this.comment = in.readString();
        this.dmca = in.readByte() != 0;
    }

    public static final Creator<UploadInfo> CREATOR = new Creator<UploadInfo>() {
        @Override
        public UploadInfo createFromParcel(Parcel source) {
            return new UploadInfo(source);
        }

        @Override
        public UploadInfo[] newArray(int size) {
            return new UploadInfo[size];
        }
    };
}
