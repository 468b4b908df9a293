/*
 * Named group of Category entries as read by Gson. content starts as an empty list, so a section
 * parsed without that key still returns an empty list from getContent.
 */
package com.syvovan.android.api.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CategorySection {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }

    public List<Category> getContent() {
        return content;
    }

    @SerializedName(value = "content")
    private List<Category> content = new ArrayList<>();

}
