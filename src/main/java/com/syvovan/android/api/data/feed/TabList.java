/*
 * Holds the list of home screen tabs from JSON, plus an expanded flag used as local UI state.
 * expanded has no SerializedName, yet Gson still maps it by its field name. It is also parcelled,
 * so the flag survives being passed between components.
 */
package com.syvovan.android.api.data.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TabList implements Parcelable {

    @SerializedName("tabs")
    private List<HomeScreenTab> tabs;
    private boolean expanded;

    public TabList() {
    }

    public List<HomeScreenTab> getTabs() {
        return tabs;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setTabs(List<HomeScreenTab> tabs) {
        this.tabs = tabs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The tab list is written first and the flag byte second, and the parcel constructor reads
        // them in that order. HomeScreenTab must provide a CREATOR.
        dest.writeTypedList(this.tabs);
        dest.writeByte(this.expanded ? (byte) 1 : (byte) 0);
    }

    protected TabList(Parcel in) {
        // A null tab list written here reads back as null.
        this.tabs = in.createTypedArrayList(HomeScreenTab.CREATOR);
        this.expanded = in.readByte() != 0;
    }

    public static final Parcelable.Creator<TabList> CREATOR = new Parcelable.Creator<TabList>() {
        @Override
        public TabList createFromParcel(Parcel source) {
            return new TabList(source);
        }

        @Override
        public TabList[] newArray(int size) {
            return new TabList[size];
        }
    };
}
