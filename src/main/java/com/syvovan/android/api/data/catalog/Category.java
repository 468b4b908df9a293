/*
 * Gson-mapped catalog category with identifiers, name, relative URL, poster and banner images,
 * nested summary entries and a subscriber count.
 */
package com.syvovan.android.api.data.catalog;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category {
    @SerializedName("categoryId")
    public String categoryId;

    @SerializedName("name")
    public String name;

    @SerializedName("relUrl")
    public String relUrl;

    @SerializedName("poster")
    public String poster;

    @SerializedName("banner")
    public String banner;

    /**
     * The element type is the list package's Category, not this class, so the fully qualified name
     * avoids the clash.
     */
    @SerializedName("summary")
    public List<com.syvovan.android.api.data.list.Category> summary;

    @SerializedName("subscribedUserCount")
    public int subscribedUserCount;
}
