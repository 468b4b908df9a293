/*
 * Forwards each line from OkHttp's logging interceptor to Android's debug log, under the tag given
 * at construction.
 */
package com.syvovan.android.network;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public class AndroidLogger implements HttpLoggingInterceptor.Logger {
    private final String tag;

    public AndroidLogger(String tag) {
        this.tag = tag;
    }

    @Override public void log(String message) {
        Log.d(tag, message);
    }
}
