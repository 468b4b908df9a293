package com.syvovan.android.logging.endpoint;

import android.util.Log;

import i.g0;

import java.io.IOException;

public class ApiResponse {

    private g0 response;
    private String body;

    /**
     * The body is read once, here. If reading fails, body stays null and getBody returns null.
     */
    private ApiResponse(g0 response) {
        this.response = response;

        try {
            body = response.a().i();
        } catch (IOException e) {
            Log.e("ApiResponse", "IO exception while reading message", e);
        }
    }

    public static ApiResponse from(g0 response) {
        return new ApiResponse(response);
    }

    public String getBody() {
        return body;
    }

    public boolean isSuccessful() {
        return response.K0();
    }

    public g0 getResponse() {
        return response;
    }
}
