/*
 * Describes a list category with its display count, icon, id, name, relative URL, existsInMyLists
 * flag and a list of tabs each carrying its own API request. Gson fills it from JSON, setters let
 * code adjust most fields afterwards, and the object travels between Android components as a
 * Parcelable with its tabs written through CategoryTab's own parceling.
 */
package com.syvovan.android.api.data.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category implements Parcelable {
    @SerializedName("count")
    private int count;

    /**
     * Kept separately from count; nothing here derives one from the other, so setCount leaves this
     * text unchanged.
     */
    @SerializedName("countDisplay")
    private String countDisplay;

    @SerializedName("existsInMyLists")
    private boolean existsInMyLists;

    @SerializedName("icon")
    private String icon;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("relUrl")
    private String relUrl;

    @SerializedName("tabs")
    private List<CategoryTab> tabs;

    public Category() {

    }

    public int getCount() {
        return count;
    }

    public String getCountDisplay() {
        return countDisplay;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRelUrl() {
        return relUrl;
    }

    public List<CategoryTab> getTabs() {
        return tabs;
    }

    public boolean isExistsInMyLists() {
        return existsInMyLists;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCountDisplay(String countDisplay) {
        this.countDisplay = countDisplay;
    }

    public void setExistsInMyLists(boolean existsInMyLists) {
        this.existsInMyLists = existsInMyLists;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTabs(List<CategoryTab> tabs) {
        this.tabs = tabs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order differs from declaration order but must stay identical to the Parcel
        // constructor: count, countDisplay, icon, id, relUrl, flag, name, tabs.
        dest.writeInt(this.count);
        dest.writeString(this.countDisplay);
        dest.writeString(this.icon);
        dest.writeString(this.id);
        dest.writeString(this.relUrl);
        // The flag is stored as byte 1 or 0 and the reader treats any non-zero byte as true.
        dest.writeByte((byte) (this.existsInMyLists ? 1 : 0));
        dest.writeString(this.name);
        dest.writeTypedList(this.tabs);
    }

    protected Category(Parcel in) {
        this.count = in.readInt();
        this.countDisplay = in.readString();
        this.icon = in.readString();
        this.id = in.readString();
        this.relUrl = in.readString();
        this.existsInMyLists = in.readByte() != 0;
        this.name = in.readString();
        // Rebuilds tabs with CategoryTab.CREATOR; a null list written earlier comes back as null.
        this.tabs = in.createTypedArrayList(CategoryTab.CREATOR);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };


}
