/*
 * Holds a named option with an active flag, read from the JSON keys name and active.
 */
package com.syvovan.android.api.data.settings;

import com.google.gson.annotations.SerializedName;

public class NamedOption {
    @SerializedName("name")
    public String name;
    @SerializedName("active")
    public boolean active;

    public NamedOption(String name) {
        this.name = name;
    }

    /**
     * Equality uses only the name and ignores active. A null name matches nothing, not even
     * another null name.
     */
    @Override
    public boolean equals(Object obj) {
        NamedOption item = (NamedOption) obj;
        return item != null
                && this.name != null
                && item.name != null
                && this.name.equals(item.name);
    }

}
