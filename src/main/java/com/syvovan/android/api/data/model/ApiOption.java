/*
 * Holds one selectable option parsed by Gson from the JSON keys key, display and relUrl, and lets
 * it travel between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * move the three strings in one fixed order, and CREATOR relies on that order when it rebuilds
 * instances.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ApiOption implements Parcelable {

    @SerializedName("key")
    public String key; //key for request

    @SerializedName("display")
    public String display; //label text of option

    @SerializedName("relUrl")
    public String relUrl; //url path for api



    public static final Creator<ApiOption> CREATOR = new Creator<ApiOption>() {
        @Override
        public ApiOption createFromParcel(Parcel in) {
            return new ApiOption(in);
        }

        @Override
        public ApiOption[] newArray(int size) {
            return new ApiOption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(display);
        dest.writeString(relUrl);
    }

    /**
     * Reads key, display and relUrl in the same order writeToParcel wrote them, because Parcel
     * stores values without names. Reordering either side shifts every value into the wrong field.
     */
    protected ApiOption(Parcel in) {
        key = in.readString();
        display = in.readString();
        relUrl = in.readString();
    }
}
