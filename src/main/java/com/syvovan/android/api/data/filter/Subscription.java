/*
 * Records a subscription to an item identified by pyTinyId, with a category and push and feed
 * flags. It is read from JSON under snake_case keys and passed between components as a Parcelable.
 */
package com.syvovan.android.api.data.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Subscription implements Parcelable {

    @SerializedName("py_tiny_id")
    public String pyTinyId;
    @SerializedName("category")
    public String category;
    @SerializedName("push")
    public boolean push;
    @SerializedName("feed")
    public boolean feed;


    /**
     * Two subscriptions are equal when both ids are non-null and equal and their feed flags match.
     * category and push are ignored, and two null ids never compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        Subscription subscription = (Subscription) obj;
        return this.pyTinyId != null && subscription.pyTinyId != null &&
                this.pyTinyId.equals(subscription.pyTinyId) && this.feed == subscription.feed;
    }

    /**
     * The hash mixes the id's hash with the feed flag, the same fields that equals compares, so
     * equal subscriptions hash alike. For example, an id hash of 7 with feed true gives 31 * 7 + 1
     * = 218.
     */
    @Override
    public int hashCode() {
        int result = this.pyTinyId != null ? this.pyTinyId.hashCode() : 0;
        return 31 * result + (this.feed ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pyTinyId);
        dest.writeString(this.category);
        dest.writeByte(this.push ? (byte) 1 : (byte) 0);
        dest.writeByte(this.feed ? (byte) 1 : (byte) 0);
    }

    public Subscription() {
    }

    /**
     * Fields are read in the order writeToParcel writes them, with each flag as one byte where any
     * nonzero value means true.
     */
    protected Subscription(Parcel in) {
        this.pyTinyId = in.readString();
        this.category = in.readString();
        this.push = in.readByte() != 0;
        this.feed = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Subscription> CREATOR = new Parcelable.Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel source) {
            return new Subscription(source);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };
}
