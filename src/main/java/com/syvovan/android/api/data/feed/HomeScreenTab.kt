/*
 * Describes one home screen tab: a title and unread flag, plus settings filled by Gson such as
 * browse config, filter and sort data, screens by key, and shortcut tabs. Equality, hashing and
 * the parcel form use only title and unread. Two tabs with different settings therefore compare
 * equal, and the extra fields are null after unparceling.
 */
package com.syvovan.android.api.data.feed

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.syvovan.android.api.data.browse.BrowseConfig
import com.syvovan.android.api.data.filter.NewFilterData

data class HomeScreenTab(
    @SerializedName("title") val title: String,
    @SerializedName("unread") var unread: Boolean
) : Parcelable {
  // Additional fields.
  @SerializedName("feeds") var feeds: BrowseConfig? = null
    private set

  @SerializedName("filters") private var filters: NewFilterData? = null

  @SerializedName("defaultFilters") private var defaultFilter: NewFilterData? = null

  @SerializedName("sort") private var sort: NewFilterData? = null

  @SerializedName("defaultSort") private var defaultSort: NewFilterData? = null

  @SerializedName("content") var content: Map<String, Screen>? = null

  @SerializedName("withinAppRefreshSections")
  var withinAppRefreshSections: List<String>? = null

  @SerializedName("tabs") var tabs: List<Shortcut>? = null
    private set

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is HomeScreenTab) return false

    return title == other.title && unread == other.unread
  }

  override fun hashCode(): Int {
    var result = title?.hashCode() ?: 0
    // Combines as 31 times the title hash plus 1 or 0. For example, an unread tab adds 1 to 31
    // times the title's hash.
    result = 31 * result + if (unread) 1 else 0
    return result
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(title)
    // The order must match HomeScreenTabCreator: the title string first, then unread as an int.
    parcel.writeInt(if (unread) 1 else 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<HomeScreenTab?> = HomeScreenTabCreator()
  }

  class HomeScreenTabCreator : Parcelable.Creator<HomeScreenTab?> {
    override fun createFromParcel(parcel: Parcel): HomeScreenTab {
      return HomeScreenTab(
          parcel.readString()!!,
          parcel.readInt() != 0
      )
    }

    override fun newArray(size: Int): Array<HomeScreenTab?> {
      return arrayOfNulls(size)
    }
  }
}
