/*
 * Singleton uploader for report requests. Its worker moves queued items into LogInfoStore and
 * sends the stored rows as one LogDataSerializer payload. A send happens once 50 rows are stored
 * or 10 minutes have passed since the last send.
 */
package com.syvovan.android.logging.upload;

import android.content.Context;

import com.syvovan.android.database.entities.ReportRequest;
import com.syvovan.android.logging.endpoint.ApiClient;
import com.syvovan.android.logging.serializer.LogDataSerializer;
import com.syvovan.android.logging.store.LogInfoStore;

import java.util.ArrayList;
import java.util.List;

public class LogInfoUploader extends UploadQueue<ReportRequest> {

    private static LogInfoUploader instance;

    private LogInfoUploader(Context context, ApiClient apiClient, int userId) {
        super(context, apiClient, userId);
    }

    /**
     * Only the first call's arguments are used; every later call returns that same instance.
     */
    public static LogInfoUploader getInstance(Context context, ApiClient apiClient, int userId) {
        if (instance == null) {
            instance = new LogInfoUploader(context, apiClient, userId);
        }
        return instance;
    }

    @Override
    protected UploadWorker createWorker() {
        return new LogInfoWorker();
    }

    public class LogInfoWorker extends UploadWorker {

        public LogInfoWorker() {
            super();
            // context and userId belong to the outer UploadQueue and are assigned before its
            // constructor calls createWorker.
            this.store = new LogInfoStore(context, userId);
        }

        @Override
        protected int getFlushIntervalMs() {
            return 600_000;
        }

        @Override
        protected int getBatchSize() {
            return 50;
        }

        @Override
        protected List<Integer> buildRequest(List<ReportRequest> reportRequests) {

            LogDataSerializer.LogDataBuilder builder = new LogDataSerializer.LogDataBuilder();

            List<Integer> ids = new ArrayList<>();

            for (ReportRequest reportRequest : reportRequests) {
                builder.add(reportRequest);
                ids.add(reportRequest.id);
            }

            // Allows three attempts on IO failure. On success it returns the collected ids so the
            // base worker deletes those rows; otherwise it returns null.
            return sendWithRetry(builder.build(), 3, ids);
        }
    }
}
