/*
 * Wraps one ItemList under the JSON key feeds. Its parcel form is just the ItemList's bytes with
 * nothing added, so writing and reading both hand the work to ItemList's writer and CREATOR.
 */
package com.syvovan.android.api.data.feed

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class FeedContainer(@SerializedName("feeds") val feeds: ItemList) : Parcelable {
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    feeds.writeToParcel(parcel, 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<FeedContainer?> = FeedContainerCreator()
  }

  class FeedContainerCreator : Parcelable.Creator<FeedContainer?> {
    override fun createFromParcel(parcel: Parcel): FeedContainer {
      return FeedContainer(ItemList.CREATOR.createFromParcel(parcel) as ItemList)
    }

    override fun newArray(size: Int): Array<FeedContainer?> {
      return arrayOfNulls(size)
    }
  }
}
