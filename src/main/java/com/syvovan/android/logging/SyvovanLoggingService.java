/*
 * Job service that collects ReportRequest parcels and queues them on a shared LogInfoUploader
 * posting to "/collect-logs". onCreate reads this service's manifest meta-data and then calls
 * startLogWorker. startLogWorker creates and starts the uploader only when an OAuth token is
 * stored. onHandleWork enqueues each "log_data" extra on that uploader. Without a token, logWorker
 * stays null and reports are dropped. A "stopService" action, matched in any letter case, stops
 * the service.
 */
package com.syvovan.android.logging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.syvovan.android.database.entities.ReportRequest;
import com.syvovan.android.logging.endpoint.ApiClient;
import com.syvovan.android.logging.upload.LogInfoUploader;
import com.syvovan.android.prefs.AppPreferences;

import java.io.IOException;

public class SyvovanLoggingService extends JobIntentService {

    private final String tag = this.getClass().getSimpleName();

    private LogInfoUploader logWorker;

    private void startLogWorker(Bundle meta) {
        String oAuthToken = AppPreferences.getInstance().getOAuthToken();
        // Without a token no uploader is created, so every later report for this instance is
        // discarded.
        if(oAuthToken == null)
            return;

        try {
            logWorker = LogInfoUploader.getInstance(this,
                    new ApiClient("/collect-logs"), 5000);
            // start is called only when the uploader is not already running.
            if (!logWorker.running) {
                logWorker.start();
            }
        } catch (IOException e) {
            // Creation or start failure is logged and the service stops itself.
            Log.e(tag, "Cannot initialize log worker", e);
            stopSelf();
        }
    }

    public static void enqueueLogs(final Context context, Intent i) {
        // Id 2000 differs from the 3000 used by ApiRequestHandlerService, because JobIntentService
        // needs one fixed job id per service class.
        enqueueWork(context, SyvovanLoggingService.class, 2000, i);
    }

    @Override
    protected void onHandleWork(Intent i) {
        if (i != null) {
            // Check for the stop action
            if (!TextUtils.isEmpty(i.getAction()) && i.getAction().equalsIgnoreCase("stopService")) {
                Log.d(tag, "Service Stopped");
                stopSelf();
            } else {
                // Handle other intents here
                ReportRequest record = i.getParcelableExtra("log_data");
                if (record != null) {
                    if (logWorker != null)
                        logWorker.enqueue(record);
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ComponentName name = new ComponentName(this, this.getClass());

        Bundle meta = null;
        try {
            ServiceInfo info = getPackageManager().getServiceInfo(name, PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException ex) {
            // The lookup fails only if this service is not found in the package. It is rethrown
            // unchecked, so service creation fails.
            throw new RuntimeException(ex);
        }
        startLogWorker(meta);
    }

}
