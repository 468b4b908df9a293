/*
 * Wraps the JSON options array as a public list of Option entries.
 */
package com.syvovan.android.api.data.filter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OptionGroup {

    @SerializedName("options")
    public List<Option> options;

}
