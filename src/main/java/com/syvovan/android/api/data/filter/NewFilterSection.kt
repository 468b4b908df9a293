/*
 * Groups a section's id, name, format, options and SelectionRules, writing the options inline
 * after a count and the rules through Java serialization. NewFilter writes each section with
 * writeToParcel and reads it back with CREATOR, and each section in turn does the same for its
 * NewFilterOption entries.
 */
package com.syvovan.android.api.data.filter

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NewFilterSection(
    @SerializedName("id") private val id: String,
    @SerializedName("name") private val name: String,
    @SerializedName("format") private val format: String,
    @SerializedName("options") val options : List<NewFilterOption>,
    @SerializedName("selection") val selection : SelectionRules
) : Parcelable{

    fun getSectionFormatName() : String{
        return format
    }

    fun getSectionNameValue() : String{
        return name
    }

    /**
     * Reads follow writeToParcel order; the cast throws if readSerializable does not return a
     * SelectionRules instance.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        List(parcel.readInt()) { NewFilterOption.CREATOR.createFromParcel(parcel) },
        parcel.readSerializable() as SelectionRules
    ) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(format)
        // Count followed by each option, without per-item null markers
        parcel.writeInt(options.size)
        for (option in options) {
            option.writeToParcel(parcel, 0)
        }
        // writeSerializable needs SelectionRules to be Serializable at runtime; it is written
        // last, so the constructor reads it last.
        parcel.writeSerializable(selection)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewFilterSection> {
        override fun createFromParcel(parcel: Parcel): NewFilterSection {
            return NewFilterSection(parcel)
        }

        override fun newArray(size: Int): Array<NewFilterSection?> {
            return arrayOfNulls(size)
        }
    }
}
