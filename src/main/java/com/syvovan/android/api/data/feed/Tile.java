/*
 * Holds a tile's id and title as read from JSON; each is null when its key is missing.
 */
package com.syvovan.android.api.data.feed;

import com.google.gson.annotations.SerializedName;

public class Tile {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
