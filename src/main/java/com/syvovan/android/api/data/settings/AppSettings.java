/*
 * Holds the user's app settings as Gson reads them from JSON: autoplay, image quality and theme as
 * strings, the order of home screen sections and a list of shared apps. The fields are private and
 * exposed through getters, and only the home section order can be replaced after reading.
 */
package com.syvovan.android.api.data.settings;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppSettings {
    @SerializedName("autoPlay")
    private String autoPlay;

    @SerializedName("imageQuality")
    private String imageQuality;

    @SerializedName("theme")
    private String theme;

    @SerializedName("homeScreenSectionsOrder")
    private HomeSectionsOrder homeScreenSectionsOrder;

    @SerializedName("sharedApps")
    private List<String> sharedApps;

    public String getAutoPlay() {
        return autoPlay;
    }

    public HomeSectionsOrder getHomeScreenSectionsOrder() {
        return homeScreenSectionsOrder;
    }

    public String getImageQuality() {
        return imageQuality;
    }

    public List<String> getSharedApps() {
        return sharedApps;
    }

    public String getTheme() {
        return theme;
    }

    /**
     * Replaces the whole nested order object, and passing null clears it.
     */
    public void setHomeScreenSectionsOrder(HomeSectionsOrder homeSectionsOrder) {
        this.homeScreenSectionsOrder = homeSectionsOrder;
    }
}
