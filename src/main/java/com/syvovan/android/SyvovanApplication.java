package com.syvovan.android;

import android.app.Application;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's Application: a process-wide instance for code without a Context at hand, and the ids
 * seen this run (request ids sent by ApiClient, image URLs already tried by the image loaders).
 */
public class SyvovanApplication extends Application {

    private static SyvovanApplication instance;

    public final Set<String> requestIds = Collections.synchronizedSet(new HashSet<>());

    public static SyvovanApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void recordRequestId(String requestId) {
        requestIds.add(requestId);
    }
}
