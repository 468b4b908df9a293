/*
 * Pairs an app flag with an OS toggle, each under its own JSON key, and prints itself through
 * Gson, for example as {"app":{"isEnabled":true},"os":{"isEnabled":false}}. By default Gson leaves
 * out a field that was never set.
 */
package com.syvovan.android.api.data.settings;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlatformInfo implements Serializable {
    @SerializedName("app")
    private FeatureFlag app;

    @SerializedName("os")
    private FeatureToggle os;

    public void setApp(FeatureFlag app) {
        this.app = app;
    }

    public void setOs(FeatureToggle os) {
        this.os = os;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
