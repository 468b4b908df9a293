/*
 * Describes one list as the API returns it and makes it Parcelable so it can be carried in a
 * Parcel. writeToParcel and SyvovanListCreator.createFromParcel walk the fields in one shared
 * sequence: the two share strings, two booleans stored as ints, the four id and label strings,
 * three nested parcelables, the inline Items, then the optional owner. itemExists is the only
 * property declared var, so it can change after the object is built.
 */
package com.syvovan.android.api.data.list2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.syvovan.android.api.data.model.ShareInfo
import com.syvovan.android.api.data.model.UserLikes
import com.syvovan.android.api.data.model.UserProfile
import com.syvovan.android.api.data.model.ViewCount

data class SyvovanList(
        @SerializedName("shareImageUrl")
        val shareImageUrl : String?,
        @SerializedName("shareUrl")
        val shareUrl : String?,
        @SerializedName("defaultList")
        val defaultList : Boolean,
        @SerializedName("itemExists")
        var itemExists : Boolean,
        @SerializedName("listId")
        val listId : String,
        @SerializedName("name")
        val name : String,
        @SerializedName("privacy")
        val privacy : String,
        @SerializedName("type")
        val type : String,
        @SerializedName("likes")
        val likes : UserLikes,
        @SerializedName("shares")
        val share : ShareInfo,
        @SerializedName("views")
        val views : ViewCount,
        @SerializedName("items")
        val items : Items,
        @SerializedName("owner")
        val owner : UserProfile?
):Parcelable{
    /**
     * The field order here must exactly match the constructor argument order in SyvovanListCreator.
     * Changing either side alone misreads every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shareImageUrl)
        parcel.writeString(shareUrl)
        // Booleans go out as 1 or 0; the creator turns them back with != 0, so any non-zero int
        // would read as true.
        parcel.writeInt(if(defaultList) 1 else 0)
        parcel.writeInt(if(itemExists) 1 else 0)
        parcel.writeString(listId)
        parcel.writeString(name)
        parcel.writeString(privacy)
        parcel.writeString(type)
        // The nested parcelables are read with SyvovanList's class loader. likes, share and views
        // are asserted non-null on read.
        parcel.writeParcelable(likes,flags)
        parcel.writeParcelable(share,flags)
        parcel.writeParcelable(views,flags)
        // Items is written inline, without the class-name header and null marker that
        // writeParcelable adds, so the creator must read it with Items.CREATOR.createFromParcel
        // rather than readParcelable, and items must be non-null when writing.
        items.writeToParcel(parcel,0)
        // owner may be null; writeParcelable then records a null marker and readParcelable returns
        // null, which is why this read has no !!.
        parcel.writeParcelable(owner,flags)
    }

    override fun describeContents(): Int {
        return 0
    }
    companion object{
        @JvmField
        val CREATOR :Parcelable.Creator<SyvovanList>
        = SyvovanListCreator()
    }

    class SyvovanListCreator() : Parcelable.Creator<SyvovanList>{
        override fun createFromParcel(parcel: Parcel): SyvovanList {
            // Arguments are read in constructor order, matching the write order; listId, name,
            // privacy and type are non-null when written, so their !! reads hold for parcels
            // produced by writeToParcel.
            return SyvovanList(
                    parcel.readString(),
                    parcel.readString(),
                    (parcel.readInt()!=0),
                    (parcel.readInt()!=0),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readParcelable<UserLikes>(SyvovanList::class.java.classLoader)!!,
                    parcel.readParcelable<ShareInfo>(SyvovanList::class.java.classLoader)!!,
                    parcel.readParcelable<ViewCount>(SyvovanList::class.java.classLoader)!!,
                    Items.CREATOR.createFromParcel(parcel),
                    parcel.readParcelable<UserProfile>(SyvovanList::class.java.classLoader)
            )
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<SyvovanList?> {
            return arrayOfNulls(size)
        }

    }
}
