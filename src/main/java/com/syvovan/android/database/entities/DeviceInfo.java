/*
 * Describes a device for Gson and can pass between components as a Parcel. Only the five string
 * fields are written to the Parcel. id, logInfoId and sdkVersion are left out, so a copy rebuilt
 * from a Parcel has them at 0.
 */
package com.syvovan.android.database.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo implements Parcelable {
    public int id;

    public int logInfoId;

    @com.google.gson.annotations.SerializedName("deviceId")
    public String deviceId;

    @com.google.gson.annotations.SerializedName("application")
    public String application;

    @com.google.gson.annotations.SerializedName("osVersion")
    public String osVersion;

    @com.google.gson.annotations.SerializedName("appVersion")
    public String appVersion;

    public int sdkVersion;

    @com.google.gson.annotations.SerializedName("uid")
    public String uid;

    public DeviceInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceId);
        dest.writeString(this.application);
        dest.writeString(this.osVersion);
        dest.writeString(this.appVersion);
        dest.writeString(this.uid);
    }

    /**
     * A Parcel carries no field names, so these reads must follow exactly the order writeToParcel
     * used.
     */
    protected DeviceInfo(Parcel in) {
        this.deviceId = in.readString();
        this.application = in.readString();
        this.osVersion = in.readString();
        this.appVersion = in.readString();
        this.uid = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
