/*
 * Holds a user entry in search results, which Gson reads from JSON and which can be parcelled to
 * pass between Android components. Its eight fields are written and read in one fixed order, from
 * userId through designation. A new field must go at the same spot in both writeToParcel and the
 * Parcel constructor, or every later value is read from the wrong bytes.
 */
package com.syvovan.android.api.data.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.model.Following;

public class UserProfile implements Parcelable {
    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
    @SerializedName("userId")
    public String userId;
    @SerializedName("userType")
    public int userType;
    @SerializedName("profilePic")
    public String profilePic;
    @SerializedName("name")
    public String name;
    @SerializedName("displayName")
    public String displayName;
    @SerializedName("relUrl")
    public String relUrl;
    @SerializedName("followers")
    public Following followers;
    @SerializedName("designation")
    public String designation;

    protected UserProfile(Parcel in) {
        userId = in.readString();
        userType = in.readInt();
        profilePic = in.readString();
        name = in.readString();
        displayName = in.readString();
        relUrl = in.readString();
        // Rebuilds the nested followers object with Following's class loader, matching the
        // writeParcelable call in writeToParcel. A null value stays null.
        followers = in.readParcelable(Following.class.getClassLoader());
        designation = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(userType);
        dest.writeString(profilePic);
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(relUrl);
        dest.writeParcelable(followers, flags);
        dest.writeString(designation);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
