/*
 * Pairs a feed entry id with a mutable read flag and parcels them as a string followed by an int.
 */
package com.syvovan.android.api.data.feed

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class FeedItem(
    @SerializedName("id") val id: String,
    @SerializedName("read") var read: Boolean
) : Parcelable {
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    // The Boolean is written as 1 or 0, and the reader treats any nonzero int as true.
    parcel.writeInt(if (read) 1 else 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<FeedItem?> = FeedItemCreator()
  }

  class FeedItemCreator : Parcelable.Creator<FeedItem?> {
    override fun createFromParcel(parcel: Parcel): FeedItem {
      // A null id in the parcel fails the !! check with a NullPointerException.
      return FeedItem(
          parcel.readString()!!,
          parcel.readInt() != 0
      )
    }

    override fun newArray(size: Int): Array<FeedItem?> {
      return arrayOfNulls(size)
    }
  }
}
