package com.syvovan.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvovan.android.prefs.AppPreferences;

/**
 * Connectivity checks, and the back-off of the device registration retries.
 */
public final class NetworkUtils {

    /**
     * Minutes before each retry of the device registration; -1 ends the round, and the next one
     * starts again from the first step.
     */
    private static final int[] SCHEDULE_MINUTES = {15, 30, 60, 120, 240, 480, 720, 1440, -1};

    private NetworkUtils() {
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int getScheduleMinutes() {
        return SCHEDULE_MINUTES[AppPreferences.getInstance().getAndIncrementDeviceInfoSchedule()];
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
