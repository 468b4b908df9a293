/*
 * Pairs a tab name with the ApiRequest describing its call, so a Category can carry one call per
 * tab; the nested request is parceled as a Parcelable.
 */
package com.syvovan.android.api.data.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CategoryTab implements Parcelable {
    @SerializedName("name")
    private String name;

    @SerializedName("api")
    private ApiRequest api;

    public CategoryTab() {

    }

    public ApiRequest getApi() {
        return api;
    }

    public String getName() {
        return name;
    }

    public void setApi(ApiRequest api) {
        this.api = api;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // Writes the request's class name before its fields, which is why the reader needs a class
        // loader that can find ApiRequest; a null api round-trips as null.
        dest.writeParcelable(this.api, flags);
    }

    protected CategoryTab(Parcel in) {
        this.name = in.readString();
        this.api = in.readParcelable(ApiRequest.class.getClassLoader());
    }

    public static final Parcelable.Creator<CategoryTab> CREATOR = new Parcelable.Creator<CategoryTab>() {
        @Override
        public CategoryTab createFromParcel(Parcel source) {
            return new CategoryTab(source);
        }

        @Override
        public CategoryTab[] newArray(int size) {
            return new CategoryTab[size];
        }
    };
}
