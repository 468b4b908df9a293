/*
 * Holds a client's description as Gson reads it from JSON or writes it to JSON. Every field is
 * public and mapped to its JSON key, and a key missing from the JSON leaves its field null.
 */
package com.syvovan.android.api.data.client;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class ClientInfo {

    @SerializedName("appVersion")
    public String appVersion;
    @SerializedName("displayName")
    public String displayName;
    @SerializedName("clientOs")
    public String clientOs;
    @SerializedName("profilePic")
    public String profilePic;
    @SerializedName("relUrl")
    public String relUrl;
    @SerializedName("pyTinyId")
    public String pyTinyId;
    @SerializedName("lang")
    public List<String> lang;
    /**
     * lastChecked and lastCheckedAt come from two separate JSON keys, and nothing here keeps them
     * in step.
     */
    @SerializedName("lastChecked")
    public Date lastChecked;
    @SerializedName("lastCheckedAt")
    public Long lastCheckedAt;

}
