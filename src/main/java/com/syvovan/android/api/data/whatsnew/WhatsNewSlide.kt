/*
 * Holds one slide of a what's-new payload, filled from JSON by Gson and passed between Android
 * components as a Parcelable. writeToParcel and CREATOR must handle the fields in the same order:
 * title, message, type, lottie, then the dimens int, then videoUrl.
 */
package com.syvovan.android.api.data.whatsnew

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class WhatsNewSlide(
    @SerializedName("title") val title: String,
    @SerializedName("message") val message: String,
    @SerializedName("type") val type: String,
    @SerializedName("lottie") val lottie: String,
    @SerializedName("dimens") val dimens: Int,
    @SerializedName("videoUrl") val videoUrl: String
)
    :Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(message)
        dest.writeString(type)
        dest.writeString(lottie)
        dest.writeInt(dimens)
        dest.writeString(videoUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WhatsNewSlide> =
            object : Parcelable.Creator<WhatsNewSlide> {
                // Reads the fields back in the exact order writeToParcel wrote them, and asserts
                // each string is non-null, so a parcel holding a null string throws here.
                override fun createFromParcel(parcel: Parcel) = WhatsNewSlide(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!
                )

                override fun newArray(size: Int) = arrayOfNulls<WhatsNewSlide>(size)
            }
    }

}
