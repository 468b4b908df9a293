/*
 * Carries an account's name, request, optional picture and feed list, parsed by Gson and passed
 * between Android components as a Parcel. writeToParcel and createFromParcel must use the same
 * field order: name, api, profilePic, then feeds.
 */
package com.syvovan.android.api.data.feed

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.syvovan.android.api.data.list.ApiRequest

class Account(
    @SerializedName("name") val name: String,
    @SerializedName("api") val api: ApiRequest,
    @SerializedName("profilePic") val profilePic: String?,
    @SerializedName("feeds") val feeds: FeedItemList
) : Parcelable {
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(name)
    parcel.writeParcelable(api, flags)
    parcel.writeString(profilePic)
    // The feed list is written inline with no class header, which is why the reader calls
    // FeedItemList.CREATOR directly.
    feeds.writeToParcel(parcel, 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<Account?> = AccountCreator()
  }

  class AccountCreator : Parcelable.Creator<Account?> {
    override fun createFromParcel(parcel: Parcel): Account {
      // A null name or api in the parcel fails the !! check with a NullPointerException.
      return Account(
          parcel.readString()!!,
          parcel.readParcelable(Account::class.java.classLoader)!!,
          parcel.readString(),
          FeedItemList.CREATOR.createFromParcel(parcel) as FeedItemList
      )
    }

    override fun newArray(size: Int): Array<Account?> {
      return arrayOfNulls(size)
    }
  }
}
