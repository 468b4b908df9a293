/*
 * Request body naming a device and the sets of topics it subscribes to for the feed and for push
 * notifications.
 */
package com.syvovan.android.api.data.request;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Set;

public class DeviceSubscriptions {
    @SerializedName("deviceId")
    public String deviceId;
    /**
     * Defaults to empty sets, so an instance built with new and left untouched serializes empty
     * arrays instead of dropping the keys.
     */
    @SerializedName("feed")
    public Set<String> feed = new HashSet<>();
    @SerializedName("pushNotification")
    public Set<String> pushNotification = new HashSet<>();

    /**
     * Stores the given sets by reference, replacing the empty defaults. A null argument leaves
     * that field null, and later changes to the caller's set appear in this request.
     */
    public static DeviceSubscriptions create(String deviceId,
                                             Set<String> feed,
                                             Set<String> pushNotification) {
        DeviceSubscriptions request = new DeviceSubscriptions();
        request.deviceId = deviceId;
        request.feed = feed;
        request.pushNotification = pushNotification;
        return request;
    }
}
