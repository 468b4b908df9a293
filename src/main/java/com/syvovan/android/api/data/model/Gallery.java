/*
 * A page of gallery items as parsed by Gson, with layout formats, a count, display text, paging
 * information and shared metadata. getNextPageUrl and getHeaders prefer the nextPage ApiRequest,
 * and fall back to nextPageRelUrl or a default header map when it is absent. splitIntoRows cuts
 * one gallery into single-row galleries, one per render format, each holding up to four items. The
 * class is also Parcelable, with writeToParcel and the Parcel constructor sharing one field order.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.list.ApiRequest;
import com.syvovan.android.gallery.GalleryGridType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Gallery implements Parcelable {

    @SerializedName("content")
    private List<GalleryItem> content;

    @SerializedName("renderFormat")
    public List<GalleryGridType> renderFormat; //used for grid layout and display

    /**
     * Set from JSON, through setCount, or by splitIntoRows to the number of items in a row.
     */
    @SerializedName("count")
    int count;

    @SerializedName("display")
    private String display;

    @SerializedName("nextPageRelUrl")
    private String nextPageRelUrl;

    @SerializedName("nextPage")
    private ApiRequest nextPage;

    @SerializedName("metadata")
    private Metadata metadata;

    @SerializedName("hasVideo")
    public boolean hasVideo;

    public int getCount() {
        return count;
    }

    public String getDisplay() {
        return display;
    }

    public List<GalleryItem> getContent() {
        return content;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public static final Creator<Gallery> CREATOR = new Creator<Gallery>() {
        @Override
        public Gallery createFromParcel(Parcel in) {
            return new Gallery(in);
        }

        @Override
        public Gallery[] newArray(int size) {
            return new Gallery[size];
        }
    };

    public ApiRequest getNextPage() {
        return nextPage;
    }

    /**
     * Returns the nextPage headers when both the request and its header map exist. Otherwise it
     * builds a new one-entry map on each call, so a caller can change the default map without
     * affecting later calls.
     */
    public HashMap<String, String> getHeaders() {
        if (nextPage != null && nextPage.getHeaders() != null) {
            return nextPage.getHeaders();
        } else {
            HashMap<String,String> temp = new HashMap<>();
            temp.put("P-Accept-Version","2");
            return temp;
        }
    }

    /**
     * The path from nextPage takes precedence over nextPageRelUrl; with neither set, the result is
     * null.
     */
    public String getNextPageUrl() {
        if (nextPage != null) {
            return nextPage.getPath();
        } else {
            return nextPageRelUrl;
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNextPage(ApiRequest nextPage) {
        this.nextPage = nextPage;
    }

    public void setNextPageRelUrl(String nextPageRelUrl) {
        this.nextPageRelUrl = nextPageRelUrl;
    }

    public Gallery() {
    }

    //Seperate out into rows
    public List<Gallery> splitIntoRows() {
        // Row i takes the items at positions i*4 through i*4+3. For example, 10 items with 3
        // formats give rows of 4, 4 and 2 items. With 5 formats, rows 3 and 4 come out empty.
        // Items past four times the number of formats go into no row.
        List<Gallery> dataRows = new ArrayList<>();
        for (int i = 0; i < this.renderFormat.size(); i++) {
            Gallery row = new Gallery();
            row.renderFormat = new ArrayList<>();
            row.renderFormat.add(this.renderFormat.get(i));
            row.content = new ArrayList<>();
            boolean hasVideo = false;
            for (int j = 0; j < 4; j++) {
                int idx = i*4+j;
                // The loop stops early once idx passes the last item, which leaves the final row
                // short or empty.
                if (idx >= content.size())
                    break;
                row.content.add(content.get(idx));
                // A row gets hasVideo when any of its items has the type video, compared without
                // regard to case.
                if(content.get(idx).getType().equalsIgnoreCase("video"))
                    hasVideo = true;
            }
            row.hasVideo = hasVideo;
            // count is set to the row's own size, not copied from the source gallery.
            row.count = row.content.size();
            // Every row points at the same Metadata object as the source gallery.
            row.metadata = metadata;
            dataRows.add(row);
        }
        return dataRows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(content);
        dest.writeInt(count);
        dest.writeString(display);
        dest.writeString(nextPageRelUrl);
        dest.writeParcelable(nextPage, flags);
        dest.writeParcelable(metadata, flags);
        // hasVideo is stored as one byte, 1 or 0, and the constructor turns it back into a boolean
        // by testing for non-zero.
        dest.writeByte((byte) (hasVideo ? 1 : 0));
        dest.writeList(renderFormat);
    }

    /**
     * Reads follow the write order: content, count, display, nextPageRelUrl, nextPage, metadata,
     * hasVideo, renderFormat.
     */
    protected Gallery(Parcel in) {
        content = in.createTypedArrayList(GalleryItem.CREATOR);
        count = in.readInt();
        display = in.readString();
        nextPageRelUrl = in.readString();
        nextPage = in.readParcelable(ApiRequest.class.getClassLoader());
        metadata = in.readParcelable(Metadata.class.getClassLoader());
        hasVideo = in.readByte() != 0;
        // renderFormat is written last with writeList and read back here with the GalleryGridType
        // class loader.
        renderFormat = in.readArrayList(GalleryGridType.class.getClassLoader());
    }
}
