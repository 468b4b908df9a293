/*
 * Gson-mapped description of a category: an id, a name, a numeric count with a preformatted count
 * string, icon and poster references, an ApiRequest and a list of CategoryTab entries. Fields are
 * private and exposed only through read-only getters. It implements Serializable rather than
 * Parcelable, so it is passed by Java serialization.
 */
package com.syvovan.android.api.data.model;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.list.ApiRequest;
import com.syvovan.android.api.data.list.CategoryTab;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

    /**
     * Gson fills this from either the categoryId or the id JSON key, so both spellings land here.
     */
    @SerializedName(value = "categoryId", alternate = "id")
    private String id;

    @SerializedName("api")
    private ApiRequest api;

    @SerializedName("name")
    private String name;

    /**
     * count is the raw number and countDisplay holds the text shown for it; neither is derived
     * from the other here.
     */
    @SerializedName("count")
    private int count;

    @SerializedName("countDisplay")
    private String countDisplay;

    @SerializedName("icon")
    private String icon;

    @SerializedName("poster")
    private String poster;

    @SerializedName("tabs")
    private List<CategoryTab> tabs;

    public ApiRequest getApi() {
        return api;
    }

    public String getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public String getCountDisplay() {
        return countDisplay;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    public List<CategoryTab> getTabs() {
        return tabs;
    }
}
