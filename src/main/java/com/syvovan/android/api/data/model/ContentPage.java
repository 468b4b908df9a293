/*
 * Holds one page of cast members together with a total count from JSON, and parcels both for
 * Availability.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ContentPage implements Parcelable {

    @SerializedName("total")
    public int total;
    @SerializedName("content")
    public ArrayList<CastMember> content;

    protected ContentPage(Parcel in) {
        total = in.readInt();
        // The count is read before the list, matching writeToParcel. A null list reads back as
        // null.
        content = in.createTypedArrayList(CastMember.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeTypedList(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContentPage> CREATOR = new Creator<ContentPage>() {
        @Override
        public ContentPage createFromParcel(Parcel in) {
            return new ContentPage(in);
        }

        @Override
        public ContentPage[] newArray(int size) {
            return new ContentPage[size];
        }
    };
}
