/*
 * Wraps the full set of filters together with an isModified flag, writing each NewFilter's parcel
 * data inline after a count.
 */
package com.syvovan.android.api.data.filter

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NewFilterData (
    @SerializedName("content") val content : List<NewFilter>,
    @SerializedName("isModified") val isModified : Boolean
): Parcelable{
    /**
     * The count comes first so List can read exactly that many filters before the flag; the
     * Boolean travels as an int, and any nonzero value reads back as true.
     */
    constructor(parcel: Parcel) : this(
        List(parcel.readInt()) { NewFilter.CREATOR.createFromParcel(parcel) },
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Count followed by each filter, without per-item null markers
        parcel.writeInt(content.size)
        for (filter in content) {
            filter.writeToParcel(parcel, 0)
        }
        parcel.writeInt(if (isModified) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewFilterData> {
        override fun createFromParcel(parcel: Parcel): NewFilterData {
            return NewFilterData(parcel)
        }

        override fun newArray(size: Int): Array<NewFilterData?> {
            return arrayOfNulls(size)
        }
    }
}
