/*
 * Wraps an OkHttp response and reads its body into a string up front, so the text can still be
 * logged after the stream is consumed.
 */
package com.syvovan.android.logging.endpoint;

import android.util.Log;

import okhttp3.Response;

import java.io.IOException;

public class ApiResponse {

    private Response response;
    private String body;

    private ApiResponse(Response response) {
        this.response = response;

        try {
            // string() consumes and closes the body. On IOException the body stays null and the
            // failure is only logged.
            body = response.body().string();
        } catch (IOException e) {
            Log.e("ApiResponse", "IO exception while reading message", e);
        }
    }

    public static ApiResponse from(Response response) {
        return new ApiResponse(response);
    }

    public String getBody() {
        return body;
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public Response getResponse() {
        return response;
    }
}
