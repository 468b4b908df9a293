/*
 * Holds the tab that a tapped item selects, read from JSON; the screen value has no getter.
 */
package com.syvovan.android.api.data.feed;

import com.google.gson.annotations.SerializedName;

public class TapAction {

    @SerializedName("selectedTab")
    private String selectedTab;
    @SerializedName("screen")
    private String screen;

    public String getSelectedTab() {
        return selectedTab;
    }
}
