/*
 * Holds one feed item as Gson fills it from JSON, and moves it between Android components as a
 * Parcelable. The nested objects (owner, source, likes, shares, views, lists, gallery, rating) are
 * written through their own Parcelable code, so each of those types must keep its own write and
 * read order in step. Identity for equals and hashCode is the feedId alone. clone gives a shallow
 * copy that shares those nested objects with the original.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.list.Category;
import com.syvovan.android.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class Feed implements Parcelable, Cloneable {

  @SerializedName("title")
  public String title;

  @SerializedName("titleContentType")
  public String titleContentType;

  @SerializedName("body")
  public String body;

  @SerializedName("bodyContentType")
  public String bodyContentType;

  @SerializedName("relUrl")
  public String relUrl;

  @SerializedName("shareUrl")
  public String shareUrl;

  @SerializedName("shareImageUrl")
  public String shareImageUrl;

  @SerializedName("feedId")
  public String feedId;

  @SerializedName("categoryId")
  public String categoryId;

  @SerializedName("categoryPath")
  public String categoryPath;

  @SerializedName("tags")
  public List<String> tags;

  @SerializedName("owner")
  public ChannelInfo owner;

  @SerializedName("source")
  public FeedSource source;

  @SerializedName("topLevelCategory")
  public String topLevelCategory;

  @SerializedName("occurredAt")
  public Long occurredAt;

  @SerializedName("updatedAt")
  public Long updatedAt;

  @SerializedName("userLikes")
  public UserLikes userLikes;

  @SerializedName("shares")
  public ShareInfo shares;

  @SerializedName("views")
  public ViewCount views;

  @SerializedName("lists")
  public Category lists;

  @SerializedName("gallery")
  public Gallery gallery;

  @SerializedName("ratingReview")
  public RatingReview ratingReview;

  @SerializedName("skip")
  public boolean skip;

  /**
   * Has no entry in writeToParcel, so an unparceled Feed has index 0.
   */
  public int index;

  /**
   * Starts as an empty list, so a Feed made by new Feed(), or by Gson from JSON without hashTags,
   * has a non-null list.
   */
  @SerializedName("hashTags")
  public List<ApiOption> hashTags = new ArrayList<>();

  /**
   * A shallow copy: its fields are the original's, but setting a field on the copy leaves the
   * original alone.
   */
  @Override
  public Feed clone() {
    try {
      return (Feed) super.clone();
    } catch (CloneNotSupportedException e) {
      // Feed implements Cloneable, so Object.clone does not throw here. This branch only satisfies
      // the checked exception, and it would hand back the same object rather than a copy.
      return this;
    }
  }

  /**
   * Turns each slash into a spaced middle dot, e.g. "music/jazz/live" becomes "music · jazz ·
   * live"; a null path gives "". replaceAll takes a regex, but a lone slash has no special meaning
   * in one.
   */
  public String getCategoryPathDisplay() {
    return ((categoryPath != null) ? categoryPath.replaceAll("/", " \u00b7 ") : "");
  }

  /**
   * Null and 0 both mean no time and yield "". Otherwise the number goes to TimeFormatter as its
   * decimal string, e.g. 42 is passed as "42". Because writeToParcel stores a null occurredAt as
   * 0, an unparceled feed reaches the same empty result.
   */
  public String getOccurredAtDisplay() {
    return ((occurredAt == null || occurredAt == 0) ? "" : TimeFormatter.formatTimestamp(String.valueOf(occurredAt)));
  }

  /**
   * Equality rests on feedId alone. Two feeds with the same non-null id are equal whatever their
   * other fields hold, and a null id on either side gives false.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Feed)) {
      return false;
    }
    Feed feed = (Feed) obj;
    return (feedId != null && feed.feedId != null && feedId.equals(feed.feedId));
  }

  @Override
  public int hashCode() {
    // Stays consistent with equals: equal feeds share a non-null feedId and so get the same hash,
    // and null ids hash to 0.
    return (feedId != null) ? feedId.hashCode() : 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order of these writes is the wire format. Feed(Parcel) must read the same values, with
    // the same types, in the same order, or every later field is read from the wrong bytes.
    dest.writeString(this.shareUrl);
    dest.writeString(this.shareImageUrl);
    dest.writeString(this.title);
    dest.writeString(this.body);
    dest.writeString(this.feedId);
    // Parcel has no nullable long, so null timestamps are written as 0 and come back as 0, not
    // null.
    dest.writeLong((updatedAt != null) ? updatedAt : 0L);
    dest.writeLong((occurredAt != null) ? occurredAt : 0L);
    // The boolean travels as an int: 1 for true, 0 for false.
    dest.writeInt(skip ? 1 : 0);
    dest.writeString(this.categoryId);
    dest.writeString(this.categoryPath);
    dest.writeString(this.relUrl);
    dest.writeStringList(this.tags);
    dest.writeParcelable(this.owner, flags);
    dest.writeParcelable(this.source, flags);
    dest.writeParcelable(this.userLikes, flags);
    dest.writeParcelable(this.shares, flags);
    dest.writeParcelable(this.views, flags);
    dest.writeParcelable(this.lists, flags);
    dest.writeParcelable(this.gallery, flags);
    dest.writeParcelable(this.ratingReview, flags);
    dest.writeString(this.topLevelCategory);
    // Writes the list length, then each ApiOption through its own writeToParcel.
    dest.writeTypedList(this.hashTags);
  }

  public Feed() {
  }

  /**
   * titleContentType, bodyContentType and index are not read here, so they keep their defaults in
   * the rebuilt Feed. tags starts as a fresh list that readStringList fills, so it is non-null
   * after unparceling.
   */
  public Feed(Parcel in) {
    this.shareUrl = in.readString();
    this.shareImageUrl = in.readString();
    this.title = in.readString();
    this.body = in.readString();
    this.feedId = in.readString();
    this.updatedAt = in.readLong();
    this.occurredAt = in.readLong();
    this.skip = in.readInt() != 0;
    this.categoryId = in.readString();
    this.categoryPath = in.readString();
    this.relUrl = in.readString();
    this.tags = new ArrayList<String>();
    in.readStringList(this.tags);
    this.owner = in.readParcelable(ChannelInfo.class.getClassLoader());
    this.source = in.readParcelable(FeedSource.class.getClassLoader());
    this.userLikes = in.readParcelable(UserLikes.class.getClassLoader());
    this.shares = in.readParcelable(UserLikes.class.getClassLoader());
    this.views = in.readParcelable(ViewCount.class.getClassLoader());
    this.lists = in.readParcelable(Category.class.getClassLoader());
    this.gallery = in.readParcelable(Gallery.class.getClassLoader());
    this.ratingReview = in.readParcelable(RatingReview.class.getClassLoader());
    this.topLevelCategory = in.readString();
    this.hashTags = new ArrayList<>();
    // createTypedArrayList yields null when a null list was written. The check keeps hashTags an
    // empty, non-null list in that case.
    List<ApiOption> parceledHashTags = in.createTypedArrayList(ApiOption.CREATOR);
    if (parceledHashTags != null) {
      this.hashTags.addAll(parceledHashTags);
    }
  }

  /**
   * Android uses CREATOR to rebuild Feeds from a parcel, including the ones nested in
   * UserProfile.feeds.
   */
  public static final Creator<Feed> CREATOR = new Creator<Feed>() {
    @Override
    public Feed createFromParcel(Parcel source) {
      return new Feed(source);
    }

    @Override
    public Feed[] newArray(int size) {
      return new Feed[size];
    }
  };
}
