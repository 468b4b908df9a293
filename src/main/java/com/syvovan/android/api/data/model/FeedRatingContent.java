/*
 * Holds one ReviewSummary. Gson fills it from the "reviewSummary" key, and Parcelable lets it
 * travel between components.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The review part of an Engagement.
 */
public class FeedRatingContent implements Parcelable {

    @SerializedName("reviewSummary")
    public ReviewSummary reviewSummary;

    public FeedRatingContent() {
    }

    protected FeedRatingContent(Parcel in) {
        // Reads the one parcelable written by writeToParcel, which may be null. ReviewSummary's
        // class loader is needed to rebuild it.
        reviewSummary = in.readParcelable(ReviewSummary.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also handles a null reviewSummary, and the constructor then reads null
        // back.
        dest.writeParcelable(reviewSummary, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this CREATOR field by name when it rebuilds the object from a Parcel.
     */
    public static final Creator<FeedRatingContent> CREATOR = new Creator<FeedRatingContent>() {
        @Override
        public FeedRatingContent createFromParcel(Parcel in) {
            return new FeedRatingContent(in);
        }

        @Override
        public FeedRatingContent[] newArray(int size) {
            return new FeedRatingContent[size];
        }
    };
}
