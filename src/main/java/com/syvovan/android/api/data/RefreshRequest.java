/*
 * Builds the request body for a token refresh call.
 */
package com.syvovan.android.api.data;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.prefs.AppPreferences;

public class RefreshRequest {
    @SerializedName("refreshToken")
    public String refreshToken;
    @SerializedName("clientId")
    public String clientId;

    /**
     * Reads the stored refresh token from the AppPreferences singleton and uses the value from
     * AppUtils.getAndroidId as clientId.
     */
    public static RefreshRequest create(Context context) {
        RefreshRequest request = new RefreshRequest();
        request.refreshToken = AppPreferences.getInstance().getRefreshToken();
        request.clientId = AppUtils.getAndroidId(context);
        return request;
    }
}
