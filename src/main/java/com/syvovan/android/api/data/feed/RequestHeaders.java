/*
 * Wraps a JSON object that maps header names to untyped values; Gson gives any numbers there as
 * Double.
 */
package com.syvovan.android.api.data.feed;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class RequestHeaders {

    @SerializedName("headers")
    private Map<String, Object> headers;

    public Map<String, Object> getHeaders() {
        return headers;
    }
}
