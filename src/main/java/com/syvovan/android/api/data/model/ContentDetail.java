/*
 * Full detail record for one piece of content as parsed by Gson. It combines text fields, nested
 * Parcelable objects such as followers, views, shares, trailers, watch, rating and streaming
 * provider, and lists of genres, feeds, crew and cast. joinGenres and buildSubtitle turn the genre
 * list, the language and the release text into one display line. getReleaseOnDisplay turns a null
 * release text into an empty string. writeToParcel and the protected Parcel constructor must visit
 * the parcelled fields in the same sequence, and CREATOR uses that sequence to rebuild the object.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.list.Category;

import java.util.ArrayList;
import java.util.List;

public class ContentDetail implements Parcelable {

    @SerializedName("shareUrl")
    public String shareUrl;

    @SerializedName("shareImageUrl")
    public String shareImageUrl;

    @SerializedName("pyTinyId")
    public String pyTinyId; //PY id of content detail

    @SerializedName("profilePic")
    public String profilePic; //url for profile pic

    /**
     * Gson fills this from either the name or the title key, so both JSON spellings land in one
     * field.
     */
    @SerializedName(value = "name", alternate = "title")
    public String name; //name or title of content detail all used interchangeably

    /**
     * Filled from either the language or the lang JSON key.
     */
    @SerializedName(value = "language", alternate = "lang")
    public String language;

    @SerializedName("relUrl")
    public String relUrl;

    @SerializedName("releaseOnDisplay")
    public String releaseOnDisplay; //release/posted on date as string in display format

    @SerializedName("synopsis")
    public String synopsis;

    @SerializedName("categoryPyTinyId") //pytiny id of the category
    public String categoryPyTinyId;

    @SerializedName("followers")
    public Following followers;

    @SerializedName("views")
    public ViewCount views;

    @SerializedName("duration")
    public int duration;

    @SerializedName("contentLength")
    public int contentLength;

    @SerializedName("shares")
    public ShareInfo shares;

    @SerializedName("trailers")
    public VideoList trailers;

    @SerializedName("userLikes")
    public UserLikes userLikes;

    @SerializedName("lists")
    public Category lists;

    @SerializedName("watch")
    public WatchStatus watch;

    @SerializedName("gallery")
    public Gallery gallery;

    @SerializedName("ratingReview")
    public RatingReview ratingReview;

    @SerializedName("itemExists")
    public boolean itemExists;

    @SerializedName("genre")
    public List<String> genre;

    @SerializedName("feeds")
    public List<Feed> feeds;

    @SerializedName("streamingProvider")
    public Availability streamingProvider;

    @SerializedName("crew")
    public ArrayList<CastMember> crew;

    @SerializedName("cast")
    public ArrayList<CastMember> cast;

    @SerializedName("movieCategory")
    public String movieCategory;

    /**
     * Joins the genres with the given separator placed between them. For example, [Drama, Comedy]
     * with ", " gives "Drama, Comedy". A null list or an empty list gives an empty string.
     */
    public String joinGenres(String prefix) {
        if(genre == null) return "";
        StringBuilder sb = new StringBuilder();
        for(String g : genre) {
            // The separator is added only once the builder already holds text, so none comes
            // before the first genre. For example, ["", "Drama"] gives "Drama", because the empty
            // first entry leaves the builder empty.
            if(!sb.toString().isEmpty())
                sb.append(prefix);
            sb.append(g);
        }
        return sb.toString();
    }

    /**
     * Builds a subtitle from the release text, the language and the joined genres. It keeps only
     * the non-empty parts, always in that order, and separates them with " | ". For example,
     * release "2019" and language "Hindi" with no genres give "2019 | Hindi". Only genres give the
     * genre text alone, and nothing set gives an empty string.
     */
    public String buildSubtitle() {

        String genres = joinGenres(", ");
        String releaseOn = getReleaseOnDisplay();
        String language = this.language;
        String subTitle = "";

        // The branches go from all three parts, to each pair, to each single part, so the first
        // branch that matches picks exactly the non-empty parts. TextUtils.isEmpty treats a null
        // language as empty.
        if(!TextUtils.isEmpty(releaseOn) && !TextUtils.isEmpty(language) && !TextUtils.isEmpty(genres))
            subTitle = releaseOn + " | " + language +" | "+genres;
        else if (!TextUtils.isEmpty(releaseOn) && !TextUtils.isEmpty(language))
            subTitle = releaseOn + " | " + language;
        else if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(genres))
            subTitle = language + " | " + genres;
        else if (!TextUtils.isEmpty(releaseOn) && !TextUtils.isEmpty(genres))
            subTitle = releaseOn + " | " + genres;
        else if (!TextUtils.isEmpty(releaseOn))
            subTitle = releaseOn;
        else if (!TextUtils.isEmpty(language))
            subTitle = language;
        else if (!TextUtils.isEmpty(genres))
            subTitle = genres;

        return subTitle;
    }

    public ContentDetail() {
    }

    public String getReleaseOnDisplay() {
        // Never returns null, so buildSubtitle only has to test for empty.
        return releaseOnDisplay != null ? releaseOnDisplay : "";
    }

    public static final Creator<ContentDetail> CREATOR = new Creator<ContentDetail>() {
        @Override
        public ContentDetail createFromParcel(Parcel in) {
            return new ContentDetail(in);
        }

        @Override
        public ContentDetail[] newArray(int size) {
            return new ContentDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the text fields first, then the nested objects, then the lists, then movieCategory.
     * The Parcel constructor must read in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareUrl);
        dest.writeString(shareImageUrl);
        dest.writeString(pyTinyId);
        dest.writeString(profilePic);
        dest.writeString(name);
        dest.writeString(language);
        dest.writeString(relUrl);
        dest.writeString(releaseOnDisplay);
        dest.writeString(synopsis);
        dest.writeString(categoryPyTinyId);
        dest.writeParcelable(followers, flags);
        dest.writeParcelable(views, flags);
        dest.writeParcelable(shares, flags);
        dest.writeParcelable(trailers, flags);
        dest.writeParcelable(watch, flags);
        dest.writeParcelable(ratingReview, flags);
        dest.writeStringList(genre);
        dest.writeTypedList(feeds);
        dest.writeParcelable(streamingProvider, flags);
        dest.writeTypedList(crew);
        dest.writeTypedList(cast);
        dest.writeString(movieCategory);
    }

    /**
     * Rebuilds the object from a parcel made by writeToParcel. Each read must match the write at
     * the same position, because Parcel stores values without names.
     */
    protected ContentDetail(Parcel in) {
        shareUrl = in.readString();
        shareImageUrl = in.readString();
        pyTinyId = in.readString();
        profilePic = in.readString();
        name = in.readString();
        language = in.readString();
        relUrl = in.readString();
        releaseOnDisplay = in.readString();
        synopsis = in.readString();
        categoryPyTinyId = in.readString();
        // Each nested read passes the class loader of its own type, so that type's Parcelable can
        // be found and recreated.
        followers = in.readParcelable(Following.class.getClassLoader());
        views = in.readParcelable(ViewCount.class.getClassLoader());
        shares = in.readParcelable(ShareInfo.class.getClassLoader());
        trailers = in.readParcelable(VideoList.class.getClassLoader());
        watch = in.readParcelable(WatchStatus.class.getClassLoader());
        ratingReview = in.readParcelable(RatingReview.class.getClassLoader());
        // Each list is created empty before it is filled, because readStringList and readTypedList
        // add into an existing list rather than returning one. After unparcelling, genre, feeds,
        // crew and cast are never null.
        genre = new ArrayList<>();
        in.readStringList(genre);
        feeds = new ArrayList<>();
        // Feed.CREATOR rebuilds each feed element; crew and cast below use CastMember.CREATOR in
        // the same way.
        in.readTypedList(feeds, Feed.CREATOR);
        streamingProvider = in.readParcelable(Availability.class.getClassLoader());
        crew = new ArrayList<>();
        in.readTypedList(crew, CastMember.CREATOR);
        cast = new ArrayList<>();
        in.readTypedList(cast, CastMember.CREATOR);
        movieCategory = in.readString();
    }
}
