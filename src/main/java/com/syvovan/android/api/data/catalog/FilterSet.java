/*
 * Gson target with the same fields as FilterSection in a different order. Gson matches fields by
 * serialized name, so both classes read the same JSON.
 */
package com.syvovan.android.api.data.catalog;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.ArtistCategory;
import com.syvovan.android.api.data.filter.NewFilterData;

import java.util.List;

public class FilterSet {
    @SerializedName("filters")
    public NewFilterData filters;

    @SerializedName("defaultFilters")
    public NewFilterData defaultFilters;

    @SerializedName("sort")
    public NewFilterData sort;

    @SerializedName("defaultSort")
    public NewFilterData defaultSort;

    @SerializedName("content")
    public List<ArtistCategory> content;
}
