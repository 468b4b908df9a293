/*
 * Holds browse settings that Gson reads from the JSON keys feeds, stories, filters,
 * defaultFilters, sort and defaultSort, and passes between Android components as a Parcelable. The
 * parcel holds the four NewFilterData fields in one fixed order, which writeToParcel and the
 * Parcel constructor must share. Any field added to the parcel must be changed in both places
 * together.
 */
package com.syvovan.android.api.data.browse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.filter.NewFilterData;
import com.syvovan.android.api.data.feed.AccountList;
import com.syvovan.android.api.data.search.FeedPage;

public class BrowseConfig implements Parcelable {
    @SerializedName("feeds")
    public FeedPage feeds = null;
    @SerializedName("stories")
    public AccountList stories;
    @SerializedName("filters")
    public NewFilterData filters;
    @SerializedName("defaultFilters")
    public NewFilterData defaultFilters;
    @SerializedName("sort")
    public NewFilterData sort;
    @SerializedName("defaultSort")
    public NewFilterData defaultSort;

    public static final Creator<BrowseConfig> CREATOR = new Creator<BrowseConfig>() {
        @Override
        public BrowseConfig createFromParcel(Parcel in) {
            return new BrowseConfig(in);
        }

        @Override
        public BrowseConfig[] newArray(int size) {
            return new BrowseConfig[size];
        }
    };

    /**
     * Leaves every field null, so Gson or the caller fills them in after construction.
     */
    public BrowseConfig() {}

    // Only the filter and sort data is parcelled; feeds and stories are not.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(filters, flags);
        dest.writeParcelable(defaultFilters, flags);
        dest.writeParcelable(sort, flags);
        dest.writeParcelable(defaultSort, flags);
    }

    /**
     * Reads the four fields in the order they were written. On an object restored this way, feeds
     * and stories stay null, and a field that was written as null reads back as null.
     */
    protected BrowseConfig(Parcel in) {
        filters = in.readParcelable(NewFilterData.class.getClassLoader());
        defaultFilters = in.readParcelable(NewFilterData.class.getClassLoader());
        sort = in.readParcelable(NewFilterData.class.getClassLoader());
        defaultSort = in.readParcelable(NewFilterData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
