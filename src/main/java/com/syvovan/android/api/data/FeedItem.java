/*
 * Describes one feed entry with text, icon, type, optional owner channel and timestamp, built by
 * Gson or by its two constructors, and identified in equality and hashing by its text alone.
 */
package com.syvovan.android.api.data;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.model.ChannelInfo;

public class FeedItem {
    @SerializedName("text")
    public String text;
    @SerializedName("icon")
    public String icon;
    @SerializedName("type")
    public String type;
    @SerializedName("owner")
    public ChannelInfo owner;
    @SerializedName("timeStamp")
    public long timeStamp = 0;

    /**
     * Leaves owner null; use the other constructor when the entry belongs to a channel.
     */
    public FeedItem(String text, String icon, String type, long timeStamp) {
        this.text = text;
        this.icon = icon;
        this.type = type;
        this.timeStamp = timeStamp;
    }

    public FeedItem(String text, String icon, ChannelInfo owner, String type, long timeStamp) {
        this.text = text;
        this.icon = icon;
        this.type = type;
        this.owner = owner;
        this.timeStamp = timeStamp;
    }

    // Items are equal only when both have the same non-null text
    @Override
    public boolean equals(Object object) {
        boolean result;
        FeedItem temp = (FeedItem) object;
        if (temp == null)
            return false;
        else if (text == null || temp.text == null)
            return false;
        result = text.equals(temp.text);
        return result;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal items share the same text and so the same hash, and null text maps
        // to zero.
        return text == null ? 0 : text.hashCode();
    }
}
