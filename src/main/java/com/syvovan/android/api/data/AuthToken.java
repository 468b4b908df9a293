/*
 * Holds the token response that Gson fills from JSON keys such as access_token and expires_in,
 * including nested PubSubInfo data; keys missing from the JSON leave nulls, zero or false.
 */
package com.syvovan.android.api.data;

import com.google.gson.annotations.SerializedName;

public class AuthToken {
    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;

    @SerializedName("token_type")
    public String tokenType;

    @SerializedName("expires_in")
    public int expiresIn;

    @SerializedName("roles")
    public String[] roles;

    @SerializedName("pubsub")
    public PubSubInfo pubSub;

    @SerializedName("py_tiny_id")
    public String tinyId;

    /**
     * Read from the JSON key newSyvovanUser; false when absent.
     */
    @SerializedName("newSyvovanUser")
    public boolean newSyvovanUser;
}
