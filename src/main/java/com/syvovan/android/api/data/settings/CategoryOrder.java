/*
 * Holds the order of movie categories as a list of strings under the JSON key movies, nested
 * inside HomeSectionsOrder.
 */
package com.syvovan.android.api.data.settings;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryOrder {
    @SerializedName("movies")
    private List<String> movies;

    public List<String> getMovies() {
        return movies;
    }

    public void setMovies(List<String> movies) {
        this.movies = movies;
    }
}
