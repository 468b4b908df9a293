/*
 * Holds one cast member's icon URL, name, id and streaming-availability text from JSON. It is
 * Parcelable, so lists of members can be written with writeTypedList. The only declared
 * constructor reads from a parcel.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CastMember implements Parcelable {

    @SerializedName("iconUrl")
    private String iconUrl;
    @SerializedName("name")
    private String name;
    /**
     * pyTinyId is parcelled, but no getter here exposes it.
     */
    @SerializedName("pyTinyId")
    private String pyTinyId;
    @SerializedName("streamingAvailableSince")
    private String streamingAvailableSince;

    /**
     * The four strings are read in the same order writeToParcel writes them: iconUrl, name,
     * pyTinyId, then streamingAvailableSince.
     */
    protected CastMember(Parcel in) {
        iconUrl = in.readString();
        name = in.readString();
        pyTinyId = in.readString();
        streamingAvailableSince = in.readString();
    }

    /**
     * ContentPage passes this CREATOR to createTypedArrayList to rebuild its content list.
     */
    public static final Creator<CastMember> CREATOR = new Creator<CastMember>() {
        @Override
        public CastMember createFromParcel(Parcel in) {
            return new CastMember(in);
        }

        @Override
        public CastMember[] newArray(int size) {
            return new CastMember[size];
        }
    };

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getStreamingAvailableSince() {
        return streamingAvailableSince;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iconUrl);
        dest.writeString(name);
        dest.writeString(pyTinyId);
        dest.writeString(streamingAvailableSince);
    }
}
