package com.syvovan.android.api.data.rating;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.feedback.Engagement;

/**
 * The "overall" block of a RatingReview: the user's own engagement with the item and the
 * community's rating of it.
 */
public class Rating implements Parcelable {

    @SerializedName("tinyId")
    public String tinyId;

    /**
     * The signed-in user's own rating and review.
     */
    @SerializedName("engagement")
    public Engagement engagement;

    /**
     * The community's average rating and how many rated.
     */
    @SerializedName("overallRating")
    public com.syvovan.android.api.data.model.Rating overallRating;

    @SerializedName("count")
    public int count;

    @SerializedName("relUrl")
    public String relUrl;

    public Rating() {
    }

    protected Rating(Parcel in) {
        tinyId = in.readString();
        engagement = in.readParcelable(Engagement.class.getClassLoader());
        overallRating = in.readParcelable(com.syvovan.android.api.data.model.Rating.class.getClassLoader());
        count = in.readInt();
        relUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tinyId);
        dest.writeParcelable(engagement, flags);
        dest.writeParcelable(overallRating, flags);
        dest.writeInt(count);
        dest.writeString(relUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Rating> CREATOR = new Creator<Rating>() {
        @Override
        public Rating createFromParcel(Parcel in) {
            return new Rating(in);
        }

        @Override
        public Rating[] newArray(int size) {
            return new Rating[size];
        }
    };
}
