/*
 * Gson target holding a list of artist categories together with the active and default filter and
 * sort choices that came with it.
 */
package com.syvovan.android.api.data.catalog;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.ArtistCategory;
import com.syvovan.android.api.data.filter.NewFilterData;

import java.util.List;

public class FilterSection {
    @SerializedName("content")
    public List<ArtistCategory> content;

    @SerializedName("filters")
    public NewFilterData filters;

    @SerializedName("defaultFilters")
    public NewFilterData defaultFilters;

    @SerializedName("sort")
    public NewFilterData sort;

    @SerializedName("defaultSort")
    public NewFilterData defaultSort;
}
