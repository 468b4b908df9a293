/*
 * Describes a shortcut entry from JSON: its id, name, unread flag and screen title, and the
 * ApiCall it triggers. It is passed between components as a Parcelable. Only unread can be changed
 * after creation; the other fields come only from JSON or a parcel.
 */
package com.syvovan.android.api.data.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Shortcut implements Serializable, Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("unread")
    private boolean unread;
    /**
     * screenTitle is parcelled, but no getter here exposes it.
     */
    @SerializedName("screenTitle")
    private String screenTitle;
    @SerializedName("api")
    private ApiCall api;

    public ApiCall getApi() {
        return api;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    protected Shortcut(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        // A boolean travels as one byte, 1 for true and 0 for false. Reading treats any nonzero
        // byte as true.
        this.unread = in.readByte() != 0;
        this.screenTitle = in.readString();
        // The nested ApiCall is read with its own class loader, after the four plain fields, and
        // comes back null if null was written.
        this.api = in.readParcelable(ApiCall.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeByte(this.unread ? (byte) 1 : (byte) 0);
        dest.writeString(this.screenTitle);
        dest.writeParcelable(this.api, flags);
    }

    public static final Parcelable.Creator<Shortcut> CREATOR = new Parcelable.Creator<Shortcut>() {
        @Override
        public Shortcut createFromParcel(Parcel source) {
            return new Shortcut(source);
        }

        @Override
        public Shortcut[] newArray(int size) {
            return new Shortcut[size];
        }
    };
}
