/*
 * Holds one enabled switch under the JSON key isEnabled, which can be set but is exposed only
 * through toString, and Gson renders it as {"isEnabled":true}.
 */
package com.syvovan.android.api.data.settings;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeatureFlag implements Serializable {
    @SerializedName("isEnabled")
    private boolean isEnabled;

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
