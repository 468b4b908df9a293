/*
 * Engagement record for one item (rating, review, likes, views, shares, share links, title, hash
 * tags) that Gson fills from JSON and Android's Parcel machinery copies between components. A
 * Parcel is read in sequence without keys, so writeToParcel and the Parcel constructor must handle
 * fields in the same order. CREATOR is the entry point Android uses to rebuild instances from a
 * Parcel. Nested objects are written as Parcelables and restored with their own class loaders.
 */
package com.syvovan.android.api.data.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.model.ApiOption;
import com.syvovan.android.api.data.model.FeedRatingContent;
import com.syvovan.android.api.data.model.Rating;
import com.syvovan.android.api.data.model.ShareInfo;
import com.syvovan.android.api.data.model.UserLikes;
import com.syvovan.android.api.data.model.ViewCount;

import java.util.ArrayList;
import java.util.List;

public class Engagement implements Parcelable {

    /**
     * Gson also accepts feedId or userId in place of pyTinyId. If several of these keys appear,
     * the last one read wins.
     */
    @SerializedName(alternate = {"feedId", "userId"}, value = "pyTinyId")
    public String tinyId;

    @SerializedName("rating")
    public Rating rating;

    @SerializedName("review")
    public FeedRatingContent review;

    @SerializedName("userLikes")
    public UserLikes userLikes;

    @SerializedName("views")
    public ViewCount views;

    @SerializedName("shares")
    public ShareInfo shares;

    @SerializedName("shareUrl")
    public String shareUrl;

    @SerializedName("shareImageUrl")
    public String shareImageUrl;

    @SerializedName("title")
    public String title;

    /**
     * Starts empty, so a response without a hashTags key keeps an empty list rather than null.
     */
    @SerializedName("hashTags")
    public List<ApiOption> hashTags = new ArrayList<>();

    /**
     * A no-arg constructor lets Gson create instances normally, so field initializers such as the
     * one for hashTags run.
     */
    public Engagement() {
    }

    public static final Creator<Engagement> CREATOR = new Creator<Engagement>() {
        @Override
        public Engagement createFromParcel(Parcel in) {
            return new Engagement(in);
        }

        @Override
        public Engagement[] newArray(int size) {
            return new Engagement[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is a contract with Engagement(Parcel): adding or reordering a field here
        // needs the same change in that constructor.
        dest.writeString(tinyId);
        dest.writeParcelable(rating, flags);
        dest.writeParcelable(review, flags);
        dest.writeParcelable(userLikes, flags);
        dest.writeParcelable(views, flags);
        dest.writeParcelable(shares, flags);
        dest.writeString(shareUrl);
        dest.writeString(shareImageUrl);
        dest.writeString(title);
        // Writes a length (-1 for null) and then each element; createTypedArrayList reads the list
        // back using ApiOption.CREATOR.
        dest.writeTypedList(hashTags);
    }

    protected Engagement(Parcel in) {
        tinyId = in.readString();
        // readParcelable needs each class's loader to find its CREATOR, and a null written here
        // reads back as null.
        rating = in.readParcelable(Rating.class.getClassLoader());
        review = in.readParcelable(FeedRatingContent.class.getClassLoader());
        userLikes = in.readParcelable(UserLikes.class.getClassLoader());
        views = in.readParcelable(ViewCount.class.getClassLoader());
        shares = in.readParcelable(ShareInfo.class.getClassLoader());
        shareUrl = in.readString();
        shareImageUrl = in.readString();
        title = in.readString();
        hashTags = in.createTypedArrayList(ApiOption.CREATOR);
    }
}
