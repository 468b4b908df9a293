/*
 * A single gallery entry parsed by Gson: its metadata, feed, name, title, id and type, plus like,
 * share and list information and an orientation string. Gallery reads getType from each entry to
 * decide whether a row contains video. The class is Parcelable. writeToParcel and the protected
 * Parcel constructor step through metadata, feed, the four strings, the likes, lists and shares
 * objects and the two share URLs in the same order.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.list.Category;

public class GalleryItem implements Parcelable {

    @SerializedName("metadata")
    private Metadata metadata;

    @SerializedName("feed")
    private Feed feed;

    @SerializedName("name")
    private String name;

    /**
     * title comes from a separate JSON key from name. Each keeps only what the JSON supplied, and
     * neither falls back to the other.
     */
    @SerializedName("title")
    private String title;

    @SerializedName("id")
    private String id;

    /**
     * Gallery.splitIntoRows compares this with video without regard to case; setType lets code
     * assign it directly.
     */
    @SerializedName("type")
    private String type;

    @SerializedName("userLikes")
    public UserLikes userLikes;

    @SerializedName("orientation")
    public String orientation;

    @SerializedName("lists")
    public Category lists;

    @SerializedName("shares")
    public ShareInfo shares;

    @SerializedName("shareUrl")
    public String shareUrl;

    @SerializedName("shareImageUrl")
    public String shareImageUrl;

    public Feed getFeed() {
        return feed;
    }

    public String getId() {
        return id;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public static final Creator<GalleryItem> CREATOR = new Creator<GalleryItem>() {
        @Override
        public GalleryItem createFromParcel(Parcel in) {
            return new GalleryItem(in);
        }

        @Override
        public GalleryItem[] newArray(int size) {
            return new GalleryItem[size];
        }
    };

    /**
     * No-argument constructor used by Gson and by code that fills the item through setName and
     * setType.
     */
    public GalleryItem() {
        //empty constructor
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(metadata, flags);
        dest.writeParcelable(feed, flags);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(id);
        dest.writeString(type);
        dest.writeParcelable(userLikes, flags);
        dest.writeParcelable(lists, flags);
        dest.writeParcelable(shares, flags);
        dest.writeString(shareUrl);
        dest.writeString(shareImageUrl);
    }

    /**
     * Mirrors writeToParcel step by step. Each nested value is recreated with its own type's class
     * loader, and a value written as null comes back null.
     */
    protected GalleryItem(Parcel in) {
        metadata = in.readParcelable(Metadata.class.getClassLoader());
        feed = in.readParcelable(Feed.class.getClassLoader());
        name = in.readString();
        title = in.readString();
        id = in.readString();
        type = in.readString();
        userLikes = in.readParcelable(UserLikes.class.getClassLoader());
        // lists uses the Category type imported from the list package, not the model package's
        // Category.
        lists = in.readParcelable(Category.class.getClassLoader());
        shares = in.readParcelable(ShareInfo.class.getClassLoader());
        shareUrl = in.readString();
        shareImageUrl = in.readString();
    }
}
