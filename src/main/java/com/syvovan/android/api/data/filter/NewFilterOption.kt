/*
 * Holds one selectable choice within a filter section: display text, id and a selected flag,
 * parcelled as two strings followed by an int.
 */
package com.syvovan.android.api.data.filter

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NewFilterOption(
    @SerializedName("display") val display: String,
    @SerializedName("id") val id: String,
    @SerializedName("isSelected") var isSelected: Boolean,
) : Parcelable {
    /**
     * Reads follow writeToParcel order, and any nonzero int becomes true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(display)
        parcel.writeString(id)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewFilterOption> {
        override fun createFromParcel(parcel: Parcel): NewFilterOption {
            return NewFilterOption(parcel)
        }

        override fun newArray(size: Int): Array<NewFilterOption?> {
            return arrayOfNulls(size)
        }
    }


}
