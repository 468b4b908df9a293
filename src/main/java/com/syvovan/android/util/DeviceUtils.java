/*
 * Static, stateless helpers that read device facts from Build, the display metrics, the network
 * interfaces and Firebase, each returned as a string; the private constructor blocks instances.
 */
package com.syvovan.android.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.firebase.iid.FirebaseInstanceId;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Facts about the device for the registration and log records.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceAbi() {
        // The first entry is the most preferred ABI; an empty array yields null.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;
    }

    /**
     * The resolution in pixels ("1080x1920") when resolution is true, else the diagonal in inches.
     */
    public static String getScreenInfo(Context context, boolean resolution) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (resolution) {
            return metrics.widthPixels + "x" + metrics.heightPixels;
        }
        // Pixels divided by dots per inch give inches, e.g. 1080 px at 400 dpi is 2.7 and 1920 px
        // is 4.8, so the diagonal is about 5.5.
        double width = metrics.widthPixels / (double) metrics.xdpi;
        double height = metrics.heightPixels / (double) metrics.ydpi;
        // Locale.US keeps the decimal separator a period whatever the device locale.
        return String.format(Locale.US, "%.1f", Math.sqrt(width * width + height * height));
    }

    /**
     * The first IPv4 address of a network interface that is up and not the loopback.
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) continue;
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Only four-byte addresses are IPv4; sixteen-byte IPv6 ones are skipped.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no interface matches or listing them throws.
        return null;
    }

    public static String getPushToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }
}
