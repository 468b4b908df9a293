/*
 * Pairs an ImageInfo with a VideoInfo for one item, as parsed by Gson from the image and video
 * keys. Gallery and GalleryItem hold it and parcel it as a nested object.
 */
package com.syvovan.android.api.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Metadata implements Parcelable {

    @SerializedName("image")
    public ImageInfo image;

    @SerializedName("video")
    public VideoInfo video;

    public ImageInfo getImage() {
        return image;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public static final Creator<Metadata> CREATOR = new Creator<Metadata>() {
        @Override
        public Metadata createFromParcel(Parcel in) {
            return new Metadata(in);
        }

        @Override
        public Metadata[] newArray(int size) {
            return new Metadata[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // image is written before video and the constructor reads them in that order. Either may
        // be null and comes back as null.
        dest.writeParcelable(image, flags);
        dest.writeParcelable(video, flags);
    }

    protected Metadata(Parcel in) {
        // Each read passes its own type's class loader so that the nested CREATOR can be found.
        image = in.readParcelable(ImageInfo.class.getClassLoader());
        video = in.readParcelable(VideoInfo.class.getClassLoader());
    }
}
