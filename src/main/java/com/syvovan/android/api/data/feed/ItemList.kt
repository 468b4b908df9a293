/*
 * Holds a list of Feed models and parcels it as a count followed by each Feed written with
 * writeParcelable. That call records the Feed's class, so the reader can rebuild each entry
 * through readParcelable with this class's loader.
 */
package com.syvovan.android.api.data.feed

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.syvovan.android.api.data.model.Feed

class ItemList(@SerializedName("content") val content: List<Feed>) : Parcelable {
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(content.size)
    for (item in content) {
      parcel.writeParcelable(item, flags)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<ItemList?> = ItemListCreator()
  }

  class ItemListCreator : Parcelable.Creator<ItemList?> {
    override fun createFromParcel(parcel: Parcel): ItemList {
      val size = parcel.readInt()
      val itemList: MutableList<Feed?> = ArrayList(size)
      // Makes one readParcelable call per written entry, for example three reads when size is 3,
      // and keeps the written order.
      for (i in size downTo 1) {
        itemList.add(parcel.readParcelable<Feed>(ItemList::class.java.classLoader))
      }
      return ItemList(itemList as List<Feed>)
    }

    override fun newArray(size: Int): Array<ItemList?> {
      return arrayOfNulls(size)
    }
  }
}
