/*
 * Gson maps the JSON field key into request and the JSON field response into response.
 */
package com.syvovan.android.database.entities;

public class KeyResponse {
    public int id;

    @com.google.gson.annotations.SerializedName("response")
    public String response;

    @com.google.gson.annotations.SerializedName("key")
    public String request;

    public KeyResponse(String key, String response) {
        this.request = key;
        this.response = response;
    }
}
