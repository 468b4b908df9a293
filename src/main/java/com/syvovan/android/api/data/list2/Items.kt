/*
 * Parcelable pair of an item count and display text attached to a list, written to and read from a
 * Parcel field by field in a fixed order.
 */
package com.syvovan.android.api.data.list2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Items(
        @SerializedName("count")
        var count : Int,

        @SerializedName("display")
        val display : String
):Parcelable{
    /**
     * count is written before display, and createFromParcel reads them back in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        parcel.writeString(display)

    }

    override fun describeContents(): Int {
       return 0
    }

    companion object{
        @JvmField val CREATOR : Parcelable.Creator<Items> = ItemsCreator()
    }

    class ItemsCreator() : Parcelable.Creator<Items>{
        override fun createFromParcel(parcel: Parcel): Items {
            // display is a non-null String, so it is always written as a real string and the !!
            // holds for parcels produced by writeToParcel.
            return Items(parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Items?> {
            return arrayOfNulls(size)
        }

    }

}
