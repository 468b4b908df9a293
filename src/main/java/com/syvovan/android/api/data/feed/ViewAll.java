/*
 * Holds a section's view-all link settings from JSON: the screen title and tab to open, and
 * whether the link is enabled. enabled defaults to false when the key is absent.
 */
package com.syvovan.android.api.data.feed;

import com.google.gson.annotations.SerializedName;

public class ViewAll {
    @SerializedName("screenTitle")
    private String screenTitle;

    @SerializedName("selectedTab")
    private String selectedTab;

    @SerializedName("enabled")
    private boolean enabled;

    public String getScreenTitle() {
        return screenTitle;
    }

    public String getSelectedTab() {
        return selectedTab;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
