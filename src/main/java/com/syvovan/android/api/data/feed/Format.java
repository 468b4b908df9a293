/*
 * Holds a named layout format and its row count from JSON; rows is 0 when the key is absent.
 */
package com.syvovan.android.api.data.feed;

import com.google.gson.annotations.SerializedName;

public class Format {

    @SerializedName("name")
    private String name;
    @SerializedName("rows")
    private int rows;

    public String getName() {
        return name;
    }

    public int getRows() {
        return rows;
    }
}
