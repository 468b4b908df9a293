/*
 * Gson model for one stats tile, holding a display count, icon key, name, relative URL and tabs;
 * every field is nullable and defaults to null.
 */
package com.syvovan.android.stats

import com.google.gson.annotations.SerializedName
import com.syvovan.android.api.data.list.CategoryTab

data class Stats(
    @SerializedName("countDisplay")
    val count: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("relUrl")
    val relUrl: String? = null,
    @SerializedName("tabs")
    val tabs: List<CategoryTab>? = null
)
