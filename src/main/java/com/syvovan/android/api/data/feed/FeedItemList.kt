/*
 * Holds feed items with a separate count and parcels them as the list size, then each FeedItem
 * inline, then the count. createFromParcel must read those three parts in this order.
 */
package com.syvovan.android.api.data.feed

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class FeedItemList(
    @SerializedName("content") val content: List<FeedItem>,
    @SerializedName("count") private val count: Int
) : Parcelable {
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(content.size)
    for (item in content) {
      item.writeToParcel(parcel, 0)
    }
    // The count comes after the items, so the reader reaches it only after it has consumed every
    // item.
    parcel.writeInt(count)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<FeedItemList?> = FeedItemListCreator()
  }

  class FeedItemListCreator : Parcelable.Creator<FeedItemList?> {
    override fun createFromParcel(parcel: Parcel): FeedItemList {
      val size = parcel.readInt()
      val itemList: MutableList<FeedItem> = ArrayList(size)
      // Iterates size times, for example i = 2, 1 when size is 2, and keeps the written order.
      for (i in size downTo 1) {
        itemList.add(FeedItem.CREATOR.createFromParcel(parcel) as FeedItem)
      }
      val count = parcel.readInt()
      return FeedItemList(itemList, count)
    }

    override fun newArray(size: Int): Array<FeedItemList?> {
      return arrayOfNulls(size)
    }
  }
}
