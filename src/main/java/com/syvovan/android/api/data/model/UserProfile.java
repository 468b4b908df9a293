/*
 * Holds a user's profile as Gson reads it from JSON, and carries part of it across Android
 * components as a Parcelable. Nested counters and info objects are parceled through their own
 * Parcelable code, and the feeds list goes through Feed's CREATOR. As a result, a change to any of
 * those types also changes this parcel. writeToParcel and UserProfile(Parcel) must stay in the
 * same order, and any field that neither of them handles comes back at its Java default.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.list.Category;
import com.syvovan.android.api.data.settings.AppSettings;
import com.syvovan.android.api.data.filter.Subscription;

import java.util.ArrayList;
import java.util.List;

public class UserProfile implements Parcelable {

  @SerializedName("shareUrl")
  public String shareUrl;

  @SerializedName("shareImageUrl")
  public String shareImageUrl;

  @SerializedName("name")
  public String name;

  @SerializedName("profilePic")
  public String profilePic;

  /**
   * Gson fills userId from whichever of userId, artistId or ownerId appears in the JSON, and the
   * last one read wins if several appear. When Gson writes JSON, the value goes out under userId.
   */
  @SerializedName(value = "userId", alternate = {"artistId", "ownerId"})
  public String userId;

  @SerializedName("bio")
  public String bio;

  @SerializedName("followers")
  public Following followers;

  @SerializedName("source")
  public FeedSource source;

  @SerializedName("views")
  public ViewCount views;

  @SerializedName("lists")
  public Category lists;

  @SerializedName("gallery")
  public Gallery gallery;

  @SerializedName("userLikes")
  public UserLikes userLikes;

  @SerializedName("shares")
  public ShareInfo shares;

  @SerializedName("userType")
  public int userType;

  @SerializedName("roles")
  public List<String> roles;

  /**
   * Each Feed here goes through Feed.writeToParcel, so the size of a profile parcel grows with the
   * whole feed list.
   */
  @SerializedName("feeds")
  public List<Feed> feeds;

  @SerializedName("age")
  public int age;

  @SerializedName("birthDateDisplay")
  public String birthDateDisplay;

  @SerializedName("deathDateDisplay")
  public String deathDateDisplay;

  @SerializedName("displayName")
  public String displayName;

  @SerializedName("ageDisplay")
  public String ageDisplay;

  @SerializedName("designation")
  public String designation;

  @SerializedName("relUrl")
  public String relUrl;

  @SerializedName("role")
  public String role;

  @SerializedName("memberSinceDisplay")
  public String memberSinceDisplay;

  @SerializedName("credential")
  public String credential;

  @SerializedName("ratingReview")
  public RatingReview ratingReview;

  @SerializedName("navigationDrawer")
  public List<CategorySection> navigationDrawer;

  @SerializedName("birthDate")
  public String birthDate;

  @SerializedName("subscriptionss")
  public List<Subscription> subscriptions;

  @SerializedName("following")
  public Following following;

  @SerializedName("gender")
  public String gender;

  @SerializedName("emailVerifiedAt")
  public String emailVerifiedAt;

  @SerializedName("email")
  public String email;

  @SerializedName("emailVerified")
  public boolean emailVerified;

  @SerializedName("phoneNumber")
  public String phoneNumber;

  @SerializedName("appSettings")
  public AppSettings appSettings;

  public UserProfile() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only a subset of fields is written. lists, gallery, roles, navigationDrawer, birthDate,
    // subscriptions, following, gender, emailVerifiedAt, email, emailVerified, phoneNumber and
    // appSettings are left out, so after a parcel round trip they are null or false.
    dest.writeString(this.shareUrl);
    dest.writeString(this.shareImageUrl);
    dest.writeString(this.name);
    dest.writeString(this.profilePic);
    dest.writeString(this.userId);
    dest.writeString(this.bio);
    // followers is a Following, whose own parcel keeps only its flag and count, so its relUrl and
    // users do not survive.
    dest.writeParcelable(this.followers, flags);
    dest.writeParcelable(this.source, flags);
    dest.writeParcelable(this.views, flags);
    dest.writeParcelable(this.userLikes, flags);
    dest.writeParcelable(this.shares, flags);
    dest.writeInt(this.userType);
    // Writes the list length and then each Feed. The constructor reads the list back at this same
    // position with Feed.CREATOR.
    dest.writeTypedList(this.feeds);
    dest.writeInt(this.age);
    dest.writeString(this.birthDateDisplay);
    dest.writeString(this.deathDateDisplay);
    dest.writeString(this.displayName);
    dest.writeString(this.ageDisplay);
    dest.writeString(this.designation);
    dest.writeString(this.relUrl);
    dest.writeString(this.role);
    dest.writeString(this.memberSinceDisplay);
    dest.writeString(this.credential);
    dest.writeParcelable(this.ratingReview, flags);
  }

  /**
   * Reads in exactly the order that writeToParcel wrote. Each readParcelable call is given a class
   * loader so it can find the nested type's CREATOR by the class name stored in the parcel.
   */
  protected UserProfile(Parcel in) {
    this.shareUrl = in.readString();
    this.shareImageUrl = in.readString();
    this.name = in.readString();
    this.profilePic = in.readString();
    this.userId = in.readString();
    this.bio = in.readString();
    this.followers = in.readParcelable(Following.class.getClassLoader());
    this.source = in.readParcelable(FeedSource.class.getClassLoader());
    this.views = in.readParcelable(ViewCount.class.getClassLoader());
    this.userLikes = in.readParcelable(UserLikes.class.getClassLoader());
    this.shares = in.readParcelable(UserLikes.class.getClassLoader());
    this.userType = in.readInt();
    // feeds is a new list that readTypedList fills, so it is non-null after unparceling.
    this.feeds = new ArrayList<Feed>();
    in.readTypedList(this.feeds, Feed.CREATOR);
    this.age = in.readInt();
    this.birthDateDisplay = in.readString();
    this.deathDateDisplay = in.readString();
    this.displayName = in.readString();
    this.ageDisplay = in.readString();
    this.designation = in.readString();
    this.relUrl = in.readString();
    this.role = in.readString();
    this.memberSinceDisplay = in.readString();
    this.credential = in.readString();
    this.ratingReview = in.readParcelable(RatingReview.class.getClassLoader());
  }

  /**
   * Android uses CREATOR to rebuild a UserProfile from a parcel, which runs the protected
   * constructor above.
   */
  public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
    @Override
    public UserProfile createFromParcel(Parcel source) {
      return new UserProfile(source);
    }

    @Override
    public UserProfile[] newArray(int size) {
      return new UserProfile[size];
    }
  };
}
