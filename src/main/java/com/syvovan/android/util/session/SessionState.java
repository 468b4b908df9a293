package com.syvovan.android.util.session;

import com.syvovan.android.network.ApiClient;

/**
 * What the app keeps for the signed-in session beyond the stored preferences.
 */
public final class SessionState {

    private SessionState() {
    }

    /**
     * A new session starts: responses cached for the previous one are dropped, and the API client
     * is built again with the new session's settings.
     */
    public static void reset() {
        ApiClient.clearCache();
        ApiClient.reset();
    }
}
