/*
 * Gson target for a paged movie listing. The movies field holds one page of content plus the
 * next-page link, alongside active and default filter and sort data and a country option group.
 */
package com.syvovan.android.api.data.catalog;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.filter.NewFilterData;
import com.syvovan.android.api.data.filter.OptionGroup;

public class ListingPage {

    /**
     * Private and read through getMovies(). It stays null when the response has no movies key,
     * because Gson leaves absent fields unset.
     */
    @SerializedName("movies")
    private PagedResults movies;

    @SerializedName("filters")
    public NewFilterData filters;

    @SerializedName("defaultFilters")
    public NewFilterData defaultFilters;

    @SerializedName("sort")
    public NewFilterData sort;

    @SerializedName("defaultSort")
    public NewFilterData defaultSort;

    /**
     * Private like movies, so getCountry() is its only reader.
     */
    @SerializedName("country")
    private OptionGroup country;

    public OptionGroup getCountry() {
        return country;
    }

    public NewFilterData getDefaultFilters() {
        return defaultFilters;
    }

    public NewFilterData getDefaultSort() {
        return defaultSort;
    }

    public NewFilterData getFilters() {
        return filters;
    }

    public PagedResults getMovies() {
        return movies;
    }

    public NewFilterData getSort() {
        return sort;
    }
}
