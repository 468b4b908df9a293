/*
 * Holds a page of accounts with its own count field and parcels it as a length prefix, then each
 * account inline, then the count. createFromParcel reads these in the same order and passes each
 * element to Account.CREATOR.
 */
package com.syvovan.android.api.data.feed

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AccountList(
    @SerializedName("content") val content: List<Account>,
    @SerializedName("count") private val count: Int
) : Parcelable {
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(content.size)
    for (item in content) {
      item.writeToParcel(parcel, 0)
    }
    parcel.writeInt(count)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<AccountList?> = AccountListCreator()
  }

  class AccountListCreator : Parcelable.Creator<AccountList?> {
    override fun createFromParcel(parcel: Parcel): AccountList {
      val size = parcel.readInt()
      val accountList: MutableList<Account> = ArrayList(size)
      // Runs exactly size times, for example i = 3, 2, 1 when size is 3; a size of zero or less
      // reads no accounts.
      for (i in size downTo 1) {
        accountList.add(Account.CREATOR.createFromParcel(parcel) as Account)
      }
      val count = parcel.readInt()
      return AccountList(accountList, count)
    }

    override fun newArray(size: Int): Array<AccountList?> {
      return arrayOfNulls(size)
    }
  }
}
