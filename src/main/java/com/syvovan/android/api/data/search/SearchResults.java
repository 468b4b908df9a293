package com.syvovan.android.api.data.search;

import com.google.gson.annotations.SerializedName;

public class SearchResults {
    /**
     * Gson accepts either "syvovanUsers" or "users" when reading, but always writes "syvovanUsers".
     */
    @SerializedName(alternate = "users", value = "syvovanUsers")
    public UserPage users;
    @SerializedName("feeds")
    public FeedPage feeds;

    @SerializedName("movies")
    public MoviePage movies;
}
