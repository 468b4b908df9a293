/*
 * Describes a queued upload, either one profile image or the files attached to a feedback entry,
 * stamped with its creation time in milliseconds. The timestamp serves as its identity in equals,
 * and the request can be written to and restored from a Parcel as well as serialized by Gson.
 */
package com.syvovan.android.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.database.entities.UploadInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UploadRequest implements Parcelable {
    @SerializedName("timeStamp")
    public long timeStamp;

    @SerializedName("requestType")
    public RequestType requestType;

    @SerializedName("feedBack")
    public UploadInfo feedback;

    @SerializedName("files")
    public List<String> files;


    /**
     * Leaves every field at its default, so while timeStamp stays zero this request equals no
     * other.
     */
    public UploadRequest() {
    }

    // Requests are equal only when both have the same non-zero timestamp
    @Override
    public boolean equals(Object object) {
        boolean result;
        UploadRequest temp = (UploadRequest) object;
        if (temp == null)
            return false;
        else {
            if (temp.timeStamp == 0 || timeStamp == 0) {
                return false;
            }
            // Two requests created in the same millisecond compare equal.
            result = temp.timeStamp == timeStamp;
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor: timestamp, feedback, files, then the
        // type's int value.
        dest.writeLong(timeStamp);
        dest.writeParcelable(feedback, flags);
        dest.writeStringList(files);
        dest.writeInt(requestType.value);
    }

    public UploadRequest(String oid) {
        timeStamp = new Date().getTime();
        files = new ArrayList<>();
        files.add(oid);
        requestType = RequestType.PROFILE_IMAGE;
    }

    public UploadRequest(UploadInfo feedback) {
        timeStamp = new Date().getTime();
        // Uses the feedback's own tusIds list rather than a copy, so later changes to either are
        // shared.
        files = feedback.tusIds;
        this.feedback = feedback;
        requestType = RequestType.FEEDBACK;
    }

    protected UploadRequest(Parcel in) {
        timeStamp = in.readLong();
        feedback = in.readParcelable(UploadInfo.class.getClassLoader());
        files = in.createStringArrayList();
        // Maps the stored int back through fromString, so an unknown value yields a null type.
        requestType = RequestType.fromString(in.readInt());
    }

    public static final Creator<UploadRequest> CREATOR = new Creator<UploadRequest>() {
        @Override
        public UploadRequest createFromParcel(Parcel in) {
            return new UploadRequest(in);
        }

        @Override
        public UploadRequest[] newArray(int size) {
            return new UploadRequest[size];
        }
    };

    public enum RequestType {
        PROFILE_IMAGE(1),
        FEEDBACK(2);
        public int value;

        RequestType(int value) {
            this.value = value;
        }

        /**
         * Looks up by numeric value: 2 gives FEEDBACK, while 0 or an unmatched number such as 3
         * gives null.
         */
        public static RequestType fromString(int value) {
            if (value != 0) {
                for (RequestType status : RequestType.values()) {
                    if (value == status.value) {
                        return status;
                    }
                }
            }
            return null;
        }
    }
}
