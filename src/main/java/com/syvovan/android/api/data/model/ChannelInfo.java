/*
 * Describes a channel, built either by Gson or by the four-string constructor, and passed between
 * Android components as a Parcelable. It carries the name, owner id, relative URL, picture, watch
 * status and release text. writeToParcel writes the four strings, then the nested WatchStatus,
 * then releaseOnDisplay, and the Parcel constructor reads them back in exactly that order.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChannelInfo implements Parcelable {

    @SerializedName("name")
    public String name;

    @SerializedName("ownerId")
    public String ownerId;

    @SerializedName("relUrl")
    public String relUrl;

    @SerializedName("pic")
    public String pic;

    @SerializedName("watch")
    public WatchStatus watch; //watch status

    @SerializedName("releaseOnDisplay")
    public String releaseOnDisplay;

    public static final Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>() {
        @Override
        public ChannelInfo createFromParcel(Parcel in) {
            return new ChannelInfo(in);
        }

        @Override
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(ownerId);
        dest.writeString(relUrl);
        dest.writeString(pic);

        // The status is written as its own nested Parcelable, so a null watch comes back as null.
        dest.writeParcelable(watch, flags);
        dest.writeString(releaseOnDisplay);
    }

    public ChannelInfo() {
    }

    /**
     * Argument order differs from field order: the third argument becomes pic and the fourth
     * becomes relUrl. watch and releaseOnDisplay stay null.
     */
    public ChannelInfo(String ownerId, String name, String thumbnail, String url) {
        this.name = name;
        this.pic = thumbnail;
        this.ownerId = ownerId;
        this.relUrl = url;
    }

    public ChannelInfo(Parcel in) {
        name = in.readString();
        ownerId = in.readString();
        relUrl = in.readString();
        pic = in.readString();

        // Passing the WatchStatus class loader lets readParcelable find the nested type's CREATOR.
        watch =in.readParcelable(WatchStatus.class.getClassLoader());
        releaseOnDisplay = in.readString();
    }
}
