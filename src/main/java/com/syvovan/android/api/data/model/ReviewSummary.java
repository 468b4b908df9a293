/*
 * Holds a review's text and the time it was made, as Gson reads them. It parcels both values so
 * the summary can move between Android components.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReviewSummary implements Parcelable {

  @SerializedName("reviewedAt")
  public long reviewedAt;

  @SerializedName("review")
  public String review;

  public ReviewSummary() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // review is written before reviewedAt, although it is declared after it; the constructor reads
    // them in this same order.
    dest.writeString(this.review);
    dest.writeLong(this.reviewedAt);
  }

  /**
   * Must read a string and then a long, in step with writeToParcel, or reviewedAt would be taken
   * from the string's bytes.
   */
  protected ReviewSummary(Parcel in) {
    this.review = in.readString();
    this.reviewedAt = in.readLong();
  }

  public static final Creator<ReviewSummary> CREATOR = new Creator<ReviewSummary>() {
    @Override
    public ReviewSummary createFromParcel(Parcel source) {
      return new ReviewSummary(source);
    }

    @Override
    public ReviewSummary[] newArray(int size) {
      return new ReviewSummary[size];
    }
  };
}
