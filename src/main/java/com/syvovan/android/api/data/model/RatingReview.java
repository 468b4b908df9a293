/*
 * Holds the overall Rating of an item, a review count and social network followers, as parsed by
 * Gson. getOverall fills in a rating that arrived without engagement data, so callers can read a
 * rating value without a null check on engagement. Parcelling writes overall and then count, and
 * the protected constructor reads them in the same order.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.feedback.Engagement;
import com.syvovan.android.api.data.rating.Rating;
import com.syvovan.android.api.data.feed.FollowersHolder;

public class RatingReview implements  Parcelable {

    @SerializedName("overall")
    private Rating overall;

    @SerializedName("count")
    public int count;

    @SerializedName("socialNetwork")
    public FollowersHolder socialNetwork;

    public RatingReview() {
    }

    /**
     * When overall exists but its engagement is null, this attaches a new Engagement holding a
     * model Rating of 0.0, so the result reports zero. A null overall is returned as null. The
     * change is made to the stored object, so it happens only once, and later calls return the
     * same filled-in instance.
     */
    public Rating getOverall(){
        if (overall != null && overall.engagement == null){
            overall.engagement = new Engagement();
            overall.engagement.rating = new com.syvovan.android.api.data.model.Rating();
            overall.engagement.rating.rating = 0.0F;
        }
        return overall;
    }

    public static final Creator<RatingReview> CREATOR = new Creator<RatingReview>() {
        @Override
        public RatingReview createFromParcel(Parcel in) {
            return new RatingReview(in);
        }

        @Override
        public RatingReview[] newArray(int size) {
            return new RatingReview[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(overall, flags);
        dest.writeInt(count);
    }

    protected RatingReview(Parcel in) {
        // Reads the nested rating with its class loader before the int count, matching the write
        // order.
        overall = in.readParcelable(Rating.class.getClassLoader());
        count = in.readInt();
    }
}
