/*
 * Device registration payload built once in the constructor from a context and a registration ID.
 * It collects OS, model, app version, Android ID, screen data, ABI, IP address, time zone and
 * notification state. On API 23 and above, with one SIM slot holding a card, it also collects
 * carrier details.
 */
package com.syvovan.android.api.data.request;

import android.content.Context;
import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.DeviceUtils;
import com.syvovan.android.prefs.AppPreferences;

public class DeviceInfo {
    @SerializedName("uid")
    public String uid = AppPreferences.getInstance().getUserId();
    @SerializedName("regId")
    public String regId;
    @SerializedName("deviceOsInfo")
    public String deviceOsInfo;
    @SerializedName("deviceOs")
    public String deviceOs;
    @SerializedName("deviceModel")
    public String deviceModel;
    @SerializedName("appVersion")
    public String appVersion;
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("deviceResolution")
    public String deviceResolution;
    @SerializedName("deviceScreenSize")
    public String deviceScreenSize;
    @SerializedName("deviceAbi")
    public String deviceAbi;
    @SerializedName("deviceIpAddress")
    public String deviceIpAddress;

    @SerializedName("mobileTimeZone")
    public String mobileTimeZone;
    @SerializedName("mobileTimeZoneId")
    public String mobileTimeZoneId;

    @SerializedName("globalNotificationsEnabled")
    public boolean notificationsEnabled;

    @SerializedName("simCount")
    public int simCount;

    @SerializedName("carrierName")
    public String carrierName;

    @SerializedName("mobileCountryCode")
    public String mobileCountryCode;

    @SerializedName("mobileNetworkCode")
    public String mobileNetworkCode;

    public DeviceInfo(Context context, String registrationId) {
        regId = registrationId;
        deviceOsInfo = DeviceUtils.getOsVersion();
        deviceOs = "Android";
        deviceModel = DeviceUtils.getDeviceModel();
        appVersion = AppUtils.getAppVersionName(context);
        deviceId = AppUtils.getAndroidId(context);
        // The flag selects between the resolution and the physical screen size.
        deviceResolution = DeviceUtils.getScreenInfo(context, true);
        deviceScreenSize = DeviceUtils.getScreenInfo(context, false);
        deviceAbi = DeviceUtils.getDeviceAbi();
        deviceIpAddress = DeviceUtils.getIpAddress(context);

        // Default time zone values, which the single-SIM branch below may overwrite.
        mobileTimeZone = AppUtils.getTimeZoneName();
        mobileTimeZoneId = AppUtils.getTimeZoneId();

        notificationsEnabled = AppUtils.areNotificationsEnabled(context);

        // SIM details are gathered only on API level 23 or higher. Below that, simCount stays 0
        // and the carrier fields stay null.
        if (Build.VERSION.SDK_INT >= 23) {
            simCount = AppUtils.getSimSlotCount();
            // Carrier data is read only when exactly one slot exists and it holds a SIM. With
            // simCount 2, the carrier fields stay null and mobileTimeZone keeps the name set
            // above.
            if (simCount == 1 && AppUtils.hasSimCard()) {
                carrierName = AppUtils.getCarrierName();
                mobileCountryCode = AppUtils.getSimMcc();
                mobileNetworkCode = AppUtils.getSimMnc();
                // Replaces the time zone name with its abbreviation in this branch only; the zone
                // ID comes from the same call as before.
                mobileTimeZone = AppUtils.getTimeZoneAbbreviation();
                mobileTimeZoneId = AppUtils.getTimeZoneId();
            }
        }
    }
}
