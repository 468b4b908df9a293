/*
 * Holds a report with device details, log fields, timing and attachments, and passes it between
 * components as a Parcel. writeToParcel and the Parcel constructor walk the same field sequence.
 * id and name are not written, so after a round trip they are 0 and null.
 */
package com.syvovan.android.database.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ReportRequest implements Parcelable {
    public int id;

    public String name;

    public DeviceInfo device;

    public String timestamp;

    public String level;

    public String message;

    public String status;

    public String userId;

    public String deviceId;

    public String url;

    public String method;

    public String activity;

    public String actor;

    public long elapsedTime;

    public List<TypedParam> attachments;

    public ReportRequest() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The device is nested as its own Parcelable; on the way back DeviceInfo's class loader is
        // passed so its CREATOR can be found.
        dest.writeParcelable(this.device, 1);
        dest.writeString(this.timestamp);
        dest.writeString(this.level);
        dest.writeString(this.message);
        dest.writeString(this.status);
        dest.writeString(this.userId);
        dest.writeString(this.deviceId);
        dest.writeString(this.url);
        dest.writeString(this.method);
        dest.writeString(this.activity);
        dest.writeString(this.actor);
        dest.writeLong(this.elapsedTime);
        // writeList tags each TypedParam with its class, so reading it needs TypedParam's class
        // loader.
        dest.writeList(this.attachments);
    }

    protected ReportRequest(Parcel in) {
        this.device = in.readParcelable(DeviceInfo.class.getClassLoader());
        this.timestamp = in.readString();
        this.level = in.readString();
        this.message = in.readString();
        this.status = in.readString();
        this.userId = in.readString();
        this.deviceId = in.readString();
        this.url = in.readString();
        this.method = in.readString();
        this.activity = in.readString();
        this.actor = in.readString();
        this.elapsedTime = in.readLong();
        // readList adds into an existing list, so a new empty list is created first; the field is
        // therefore never null after unparcelling.
        this.attachments = new ArrayList<TypedParam>();
        in.readList(this.attachments, TypedParam.class.getClassLoader());
    }

    public static final Creator<ReportRequest> CREATOR = new Creator<ReportRequest>() {
        @Override
        public ReportRequest createFromParcel(Parcel source) {
            return new ReportRequest(source);
        }

        @Override
        public ReportRequest[] newArray(int size) {
            return new ReportRequest[size];
        }
    };
}
