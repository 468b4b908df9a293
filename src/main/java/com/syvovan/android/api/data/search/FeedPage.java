/*
 * Holds one page of feed results from JSON: the total hit count, the feeds on this page, the time
 * of the newest feed and a relative link to the next page. It is parcelled in a fixed order:
 * totalHits, content, a presence byte with the optional timestamp, then nextPageRelUrl.
 */
package com.syvovan.android.api.data.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.model.Feed;

import java.util.List;

public class FeedPage implements Parcelable {
    public static final Creator<FeedPage> CREATOR = new Creator<FeedPage>() {
        @Override
        public FeedPage createFromParcel(Parcel in) {
            return new FeedPage(in);
        }

        @Override
        public FeedPage[] newArray(int size) {
            return new FeedPage[size];
        }
    };
    @SerializedName("totalHits")
    public int totalHits;
    @SerializedName("content")
    public List<Feed> content;
    @SerializedName("latestFeedOccurredAt")
    public Long latestFeedOccurredAt;
    @SerializedName("nextPageRelUrl")
    public String nextPageRelUrl;

    protected FeedPage(Parcel in) {
        totalHits = in.readInt();
        content = in.createTypedArrayList(Feed.CREATOR);
        // A 0 byte means no timestamp was written, and any other value means a long follows, so
        // this check must mirror the writer.
        if (in.readByte() == 0) {
            latestFeedOccurredAt = null;
        } else {
            latestFeedOccurredAt = in.readLong();
        }
        nextPageRelUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalHits);
        dest.writeTypedList(content);
        // A null boxed Long cannot go through writeLong, so a marker byte comes first. A null
        // value writes only 0, while 1700 writes 1 and then 1700.
        if (latestFeedOccurredAt == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(latestFeedOccurredAt);
        }
        dest.writeString(nextPageRelUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
