/*
 * Holds one page of ClientInfo users from JSON, with the relative URL of the following page.
 */
package com.syvovan.android.api.data;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.api.data.client.ClientInfo;

import java.util.List;

public class UserPage {
    @SerializedName("users")
    public List<ClientInfo> users;
    @SerializedName("nextPageRelUrl")
    public String nextPageUrl;
}
