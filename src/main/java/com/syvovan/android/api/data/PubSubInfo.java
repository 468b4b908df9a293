/*
 * Holds the token, time and user values of the pubsub object inside an AuthToken response.
 */
package com.syvovan.android.api.data;

import com.google.gson.annotations.SerializedName;

public class PubSubInfo {

    @SerializedName("token")
    public String token;

    @SerializedName("time")
    public String time;

    @SerializedName("user")
    public String user;
}
