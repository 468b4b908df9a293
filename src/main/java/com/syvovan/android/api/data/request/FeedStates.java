/*
 * Body mapping string keys to feed occurrence records under latestFeedState; the map starts empty.
 */
package com.syvovan.android.api.data.request;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.model.FeedOccurrence;

import java.util.HashMap;
import java.util.Map;

public class FeedStates {
    @SerializedName("latestFeedState")
    public Map<String, FeedOccurrence> latestFeedState = new HashMap<>();
}
