/*
 * Wraps the list of slides; Gson leaves slides null when the JSON omits the key.
 */
package com.syvovan.android.api.data.whatsnew

import com.google.gson.annotations.SerializedName

data class WhatsNewData(
    @SerializedName("slides") val slides: List<WhatsNewSlide>?
)
