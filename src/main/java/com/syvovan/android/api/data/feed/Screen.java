/*
 * Describes one server-driven screen section. It holds the section's title, id, etag and type, and
 * the content it shows: movies, artists, trailers, grouped release sections and shortcuts. It also
 * holds the layout format, the view-all link, the tap action and the pagination headers. Gson
 * fills the fields from the JSON keys named in the annotations, and the setters let code build or
 * adjust a screen by hand. Screens pass between Android components through the Parcel constructor
 * and writeToParcel at the end.
 */
package com.syvovan.android.api.data.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.model.ContentDetail;
import com.syvovan.android.api.data.model.Feed;
import com.syvovan.android.api.data.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class Screen implements Parcelable{

    @SerializedName("artistList")
    private List<UserProfile> artistList;
    @SerializedName("movieList")
    private List<ContentDetail> movieList;
    @SerializedName("nextPageRelUrl")
    private String nextPageRelUrl;
    @SerializedName("trailersList")
    private List<Feed> trailersList;
    @SerializedName("sectionType")
    private String sectionType;
    @SerializedName("title")
    private String title;
    @SerializedName("etag")
    private String etag;
    @SerializedName("id")
    private String id;
    @SerializedName("shortCutList")
    private ArrayList<Shortcut> shortCutList;
    @SerializedName("format")
    private Format format;
    @SerializedName("viewAll")
    private ViewAll viewAll;
    /**
     * Each Section pairs a title with its own content list, which gives grouped release rows
     * separate from the flat movieList.
     */
    @SerializedName("movieReleaseList")
    private List<Section> movieReleaseList;
    @SerializedName("onItemTapped")
    private TapAction onItemTapped;
    @SerializedName("pagination")
    private RequestHeaders pagination;

    /**
     * The no-argument constructor leaves every field null, ready for Gson or for filling through
     * the setters.
     */
    public Screen() {
    }

    public void setTrailersList(List<Feed> trailersList) {
        this.trailersList = trailersList;
    }

    public void setViewAll(ViewAll viewAll) {
        this.viewAll = viewAll;
    }

    public List<UserProfile> getArtistList() {
        return artistList;
    }

    public String getEtag() {
        return etag;
    }

    public Format getFormat() {
        return format;
    }

    public String getId() {
        return id;
    }

    public List<ContentDetail> getMovieList() {
        return movieList;
    }

    public List<Section> getMovieReleaseList() {
        return movieReleaseList;
    }

    public String getNextPageRelUrl() {
        return nextPageRelUrl;
    }

    public TapAction getOnItemTapped() {
        return onItemTapped;
    }

    public RequestHeaders getPagination() {
        return pagination;
    }

    public String getSectionType() {
        return sectionType;
    }

    public ArrayList<Shortcut> getShortCutList() {
        return shortCutList;
    }

    public String getTitle() {
        return title;
    }

    public List<Feed> getTrailersList() {
        return trailersList;
    }

    public ViewAll getViewAll() {
        return viewAll;
    }

    public void setArtistList(List<UserProfile> artistList) {
        this.artistList = artistList;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMovieList(List<ContentDetail> movieList) {
        this.movieList = movieList;
    }

    public void setMovieReleaseList(List<Section> movieReleaseList) {
        this.movieReleaseList = movieReleaseList;
    }

    public void setNextPageRelUrl(String nextPageRelUrl) {
        this.nextPageRelUrl = nextPageRelUrl;
    }

    public void setOnItemTapped(TapAction onItemTapped) {
        this.onItemTapped = onItemTapped;
    }

    public void setPagination(RequestHeaders pagination) {
        this.pagination = pagination;
    }

    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }

    public void setShortCutList(ArrayList<Shortcut> shortCutList) {
        this.shortCutList = shortCutList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Only the text fields and the content lists are parcelled.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are written in a fixed order: title, nextPageRelUrl, sectionType, movieList,
        // artistList, trailersList, id. The parcel constructor must read them back in exactly this
        // order, or later values land in the wrong fields.
        dest.writeString(this.title);
        dest.writeString(this.nextPageRelUrl);
        dest.writeString(this.sectionType);
        // writeTypedList records a null list with a marker, so a null list reads back as null and
        // an empty list reads back as an empty ArrayList. Every element type must be Parcelable.
        dest.writeTypedList(this.movieList);
        dest.writeTypedList(this.artistList);
        dest.writeTypedList(this.trailersList);
        dest.writeString(this.id);
    }

    /**
     * On a screen rebuilt from a parcel, the fields that are not parcelled stay null: etag,
     * format, viewAll, shortCutList, movieReleaseList, onItemTapped and pagination.
     */
    protected Screen(Parcel in) {
        this.title = in.readString();
        this.nextPageRelUrl = in.readString();
        this.sectionType = in.readString();
        // Each list is rebuilt with the CREATOR of the element type written at the same position.
        this.movieList = in.createTypedArrayList(ContentDetail.CREATOR);
        this.artistList = in.createTypedArrayList(UserProfile.CREATOR);
        this.trailersList = in.createTypedArrayList(Feed.CREATOR);
        this.id = in.readString();
    }

    /**
     * The Parcel framework looks up this CREATOR to rebuild Screen instances from a parcel.
     */
    public static final Creator<Screen> CREATOR = new Creator<Screen>() {
        @Override
        public Screen createFromParcel(Parcel source) {
            return new Screen(source);
        }

        @Override
        public Screen[] newArray(int size) {
            return new Screen[size];
        }
    };
}
