package com.syvovan.android.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * One titled category of a browse response, with its first page of people.
 */
public class ArtistCategory {
    @SerializedName("title")
    public String title;
    @SerializedName("page")
    public ContentPage page;
}
