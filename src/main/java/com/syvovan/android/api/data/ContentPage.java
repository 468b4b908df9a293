/*
 * Carries one page of UserProfile results with a relative link to the next page and a total hit
 * count, readable from JSON by Gson and passable between Android components as a Parcelable.
 */
package com.syvovan.android.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.model.UserProfile;

import java.util.List;

public class ContentPage implements Parcelable {
    @SerializedName("content")
    public List<UserProfile> content;
    @SerializedName("nextPageRelUrl")
    public String nextPageUrl;
    @SerializedName("totalHits")
    public int totalHits;

    /**
     * Reads fields in the same order writeToParcel writes them; changing either order alone
     * corrupts the restored page.
     */
    protected ContentPage(Parcel in) {
        content = in.createTypedArrayList(UserProfile.CREATOR);
        nextPageUrl = in.readString();
        totalHits = in.readInt();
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null content list round-trips as null through writeTypedList and createTypedArrayList.
        dest.writeTypedList(content);
        dest.writeString(nextPageUrl);
        dest.writeInt(totalHits);
    }
}
