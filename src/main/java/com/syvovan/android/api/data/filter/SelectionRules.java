/*
 * Holds filter selection rules from JSON: whether at least one option is required and whether
 * several are allowed. allByDefault has no getter.
 */
package com.syvovan.android.api.data.filter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SelectionRules implements Serializable {
    @SerializedName("allByDefault")
    private Boolean allByDefault;

    @SerializedName("atleastOne")
    private boolean atleastOne;
    @SerializedName("multi")
    private boolean multi;

    public boolean isAtleastOne() {
        return atleastOne;
    }

    public boolean isMulti() {
        return multi;
    }
}
