/*
 * Holds a skipped flag from JSON, which is false when the key is absent.
 */
package com.syvovan.android.api.data.skip;

import com.google.gson.annotations.SerializedName;

public class SkipChoice {

    @SerializedName("skipped")
    public boolean skipped;

}
