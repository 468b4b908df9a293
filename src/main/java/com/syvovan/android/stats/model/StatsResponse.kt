/*
 * Gson model for a named stats block that maps JSON "summary" to stats; either field may be null.
 */
package com.syvovan.android.stats.model

import com.google.gson.annotations.SerializedName
import com.syvovan.android.stats.Stats

data class StatsResponse(
    @SerializedName("name") val name : String?,
    @SerializedName("summary") val stats : List<Stats>?
)
