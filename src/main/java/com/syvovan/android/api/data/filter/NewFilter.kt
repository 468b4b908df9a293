/*
 * Describes one filter as an id, name, format and ordered list of sections, filled by Gson from
 * the JSON keys and passed between Android components as a Parcelable. Sections are written with
 * their own writeToParcel and read back through NewFilterSection.CREATOR, so each section's data,
 * and its options' data, sit inline inside this filter's parcel.
 */
package com.syvovan.android.api.data.filter

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NewFilter(
    @SerializedName("id") private val id: String,
    @SerializedName("name") private val name: String,
    @SerializedName("sections") val sections: List<NewFilterSection>,
    @SerializedName("format") private val format : String
) : Parcelable {

    fun getName() : String{
        return name
    }

    /**
     * Reads must match writeToParcel order exactly: id, name, section count, that many sections,
     * then format; if any string read returns null, the !! throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        List(parcel.readInt()) { NewFilterSection.CREATOR.createFromParcel(parcel) },
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        // Count followed by each section, without per-item null markers
        parcel.writeInt(sections.size)
        for (section in sections) {
            section.writeToParcel(parcel, 0)
        }
        parcel.writeString(format)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewFilter>{
        override fun createFromParcel(parcel: Parcel): NewFilter {
            return NewFilter(parcel)
        }

        override fun newArray(size: Int): Array<NewFilter?> {
            return arrayOfNulls(size)
        }

    }
}
