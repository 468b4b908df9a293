/*
 * Holds a titled group of content details from JSON, as kept in Screen's movieReleaseList. Both
 * fields are null if their keys are missing.
 */
package com.syvovan.android.api.data.feed;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.model.ContentDetail;

import java.util.List;

public class Section {

    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private List<ContentDetail> content;

    public List<ContentDetail> getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
