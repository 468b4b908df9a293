package com.syvovan.android.config;

import com.syvovan.android.network.ApiClient;

/**
 * Build-time endpoints. Queued writes and logs go to the same server as the app's API.
 */
public final class BuildConfig {

    private BuildConfig() {
    }

    public static String getRequestEndPoint() {
        return ApiClient.getBaseUrl();
    }
}
