/*
 * Gson target for a response that pairs a gallery with active and default filter and sort data.
 * The gallery is reachable only through its getter, while the other fields can also be read
 * directly.
 */
package com.syvovan.android.api.data.catalog;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.filter.NewFilterData;
import com.syvovan.android.api.data.model.Gallery;

public class FilterBundle {
    /**
     * Private, so getGallery() is the only way to read it.
     */
    @SerializedName("gallery")
    private Gallery gallery;

    @SerializedName("filters")
    public NewFilterData filters;

    @SerializedName("defaultFilters")
    public NewFilterData defaultFilters;

    @SerializedName("sort")
    public NewFilterData sort;

    @SerializedName("defaultSort")
    public NewFilterData defaultSort;

    public NewFilterData getDefaultSort() {
        return defaultSort;
    }

    public NewFilterData getFilters() {
        return filters;
    }

    public Gallery getGallery() {
        return gallery;
    }

    public NewFilterData getSort() {
        return sort;
    }
}
