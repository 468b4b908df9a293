/*
 * Holds one page of home content as read from JSON: lists of artist profiles, movie details and
 * trailer feeds, plus the relative URL of the next page. Each getter returns the stored list
 * itself, so a caller that changes that list also changes this object.
 */
package com.syvovan.android.api.data.feed;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.model.ContentDetail;
import com.syvovan.android.api.data.model.Feed;
import com.syvovan.android.api.data.model.UserProfile;

import java.util.List;

public class HomePage {

    @SerializedName("artistList")
    private List<UserProfile> artistList;
    @SerializedName("movieList")
    private List<ContentDetail> movieList;
    /**
     * nextPageRelUrl is null when the JSON has no such key.
     */
    @SerializedName("nextPageRelUrl")
    private String nextPageRelUrl;
    @SerializedName("trailersList")
    private List<Feed> trailersList;
    /**
     * sectionType is filled from JSON, but no getter or setter here exposes it.
     */
    @SerializedName("sectionType")
    private String sectionType;

    public List<UserProfile> getArtistList() {
        return artistList;
    }

    public List<ContentDetail> getMovieList() {
        return movieList;
    }

    public String getNextPageRelUrl() {
        return nextPageRelUrl;
    }

    public List<Feed> getTrailersList() {
        return trailersList;
    }

    public void setArtistList(List<UserProfile> artistList) {
        this.artistList = artistList;
    }

    public void setMovieList(List<ContentDetail> movieList) {
        this.movieList = movieList;
    }

    public void setNextPageRelUrl(String nextPageRelUrl) {
        this.nextPageRelUrl = nextPageRelUrl;
    }

    public void setTrailersList(List<Feed> trailersList) {
        this.trailersList = trailersList;
    }
}
