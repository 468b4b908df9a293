/*
 * Job service that receives RequestRecord parcels and hands them to a shared
 * PendingRequestUploader posting to "/async-api-write". onCreate builds and starts the uploader
 * only when an OAuth token is stored. onHandleWork then enqueues each "request" extra on it.
 * Without a token, logWorker stays null and every incoming record is dropped. An intent whose
 * action is "stopService" in any letter case stops the service instead of carrying a record.
 */
package com.syvovan.android.logging;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.syvovan.android.database.entities.RequestRecord;
import com.syvovan.android.logging.endpoint.ApiClient;
import com.syvovan.android.logging.upload.PendingRequestUploader;
import com.syvovan.android.prefs.AppPreferences;

import java.io.IOException;

public class ApiRequestHandlerService extends JobIntentService {

    private final String tag = this.getClass().getSimpleName();

    private PendingRequestUploader logWorker;

    /**
     * Every request uses job id 3000. JobIntentService needs one fixed id per service class, and
     * SyvovanLoggingService uses 2000.
     */
    public static void enqueueRequest(final Context context, Intent i) {
        enqueueWork(context, ApiRequestHandlerService.class, 3000, i);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent != null) {
            // Check for the stop action
            if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equalsIgnoreCase("stopService")) {
                stopSelf();
                Log.d(tag, "Service Stopped");
            } else {
                // Handle other intents here
                if (intent.hasExtra("request")) {
                    RequestRecord record = intent.getParcelableExtra("request");
                    if (record != null) {
                        // logWorker is null when onCreate returned early for a missing token or
                        // getInstance failed, so the record is discarded without any log line.
                        if (logWorker != null)
                            logWorker.enqueue(record);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("TEST", "LIFE CYCLE - onCrate()");

        String oAuthToken = AppPreferences.getInstance().getOAuthToken();
        // Returning here leaves logWorker null for this service instance.
        if(oAuthToken == null)
            return;

        try {
            logWorker = PendingRequestUploader.getInstance(this,
                    new ApiClient("/async-api-write"), 500);

            // The running check keeps a repeated onCreate from calling start on an uploader that
            // is already started.
            if (!logWorker.running) {
                logWorker.start();
            }
        } catch (IOException e) {
            // An IOException from building or starting the uploader is logged and the service
            // stops itself.
            Log.e(tag, "Cannot initialize log worker", e);
            stopSelf();
        }
    }

}
