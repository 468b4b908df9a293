/*
 * Holds a rating value, the time it was given and its participant count. Both the rating and the
 * count are read from JSON under either of two key names. They are parcelled so that a null rating
 * and a null count survive the round trip.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Rating implements Parcelable {
    @SerializedName("ratedAt")
    public long ratedAt;

    /**
     * Gson accepts either value or rating as the key; if both appear, the one processed last wins.
     */
    @SerializedName(value = "value", alternate = "rating")
    public Float rating;

    @SerializedName(value = "totalParticipants", alternate = "count")
    public Integer totalParticipants;

    public Rating() {
    }

    /**
     * Returns true only for a non-null count above zero, so a count of 0 or a missing count gives
     * false.
     */
    public boolean hasParticipants() {
        return totalParticipants != null && totalParticipants > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.ratedAt);
        // A null rating is written as NaN and read back as null, so a real NaN rating also reads
        // back as null.
        dest.writeFloat(this.rating != null ? this.rating : Float.NaN);
        // A marker byte tells whether a participant count follows.
        if (totalParticipants == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(totalParticipants);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected Rating(Parcel in) {
        this.ratedAt = in.readLong();
        float readRating = in.readFloat();
        this.rating = Float.isNaN(readRating) ? null : readRating;
        // Reading follows the marker byte: 0 leaves the count null, and any other value reads the
        // int that follows. For example, a count of 12 is written as byte 1 followed by 12.
        if (in.readByte() == 0) {
            totalParticipants = null;
        } else {
            totalParticipants = in.readInt();
        }
    }

    public static final Creator<Rating> CREATOR = new Creator<Rating>() {
        @Override
        public Rating createFromParcel(Parcel source) {
            return new Rating(source);
        }

        @Override
        public Rating[] newArray(int size) {
            return new Rating[size];
        }
    };
}
