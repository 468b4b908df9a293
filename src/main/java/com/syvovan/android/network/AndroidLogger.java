package com.syvovan.android.network;

import android.util.Log;

import i.l0.a;

/**
 * Writes every message to Logcat at debug level under the tag given at construction.
 */
public class AndroidLogger implements a.b {
    private final String tag;

    public AndroidLogger(String tag) {
        this.tag = tag;
    }

    @Override public void a(String message) {
        Log.d(tag, message);
    }
}
