/*
 * Wraps a page of available cast entries and a supported flag from JSON, and passes the page
 * between components as a Parcelable.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Availability implements Parcelable {

    @SerializedName("available")
    public ContentPage available;
    @SerializedName("supported")
    public boolean supported;

    // Only the available page is parcelled; supported is not carried over.
    protected Availability(Parcel in) {
        // readParcelable with ContentPage's class loader finds ContentPage.CREATOR. A page written
        // as null reads back as null, and the cast matches the type that writeToParcel stores.
        available = (ContentPage) in.readParcelable(ContentPage.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(available, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Availability> CREATOR = new Creator<Availability>() {
        @Override
        public Availability createFromParcel(Parcel in) {
            return new Availability(in);
        }

        @Override
        public Availability[] newArray(int size) {
            return new Availability[size];
        }
    };
}
