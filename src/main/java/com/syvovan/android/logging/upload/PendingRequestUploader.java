/*
 * Singleton uploader for queued request records. Its worker stores incoming records in
 * PendingRequestStore and sends them as a single RequestSerializer payload. A send happens once 5
 * records are stored or 5 seconds have passed since the last send.
 */
package com.syvovan.android.logging.upload;

import android.content.Context;

import com.syvovan.android.database.entities.RequestRecord;
import com.syvovan.android.logging.endpoint.ApiClient;
import com.syvovan.android.logging.serializer.RequestSerializer;
import com.syvovan.android.logging.store.PendingRequestStore;

import java.util.ArrayList;
import java.util.List;

public class PendingRequestUploader extends UploadQueue<RequestRecord> {

    private static PendingRequestUploader instance;

    private PendingRequestUploader(Context context, ApiClient apiClient, int userId) {
        super(context, apiClient, userId);
    }

    /**
     * Only the first call's arguments are used; every later call returns that same instance.
     */
    public static PendingRequestUploader getInstance(Context context, ApiClient apiClient, int userId) {
        if (instance == null) {
            instance = new PendingRequestUploader(context, apiClient, userId);
        }
        return instance;
    }

    @Override
    protected UploadWorker createWorker() {
        return new PendingRequestWorker();
    }

    public class PendingRequestWorker extends UploadWorker {

        public PendingRequestWorker() {
            super();
            // context and userId come from the outer UploadQueue and are set before createWorker
            // runs.
            this.store = new PendingRequestStore(context, userId);
        }

        @Override
        protected List<Integer> buildRequest(List<RequestRecord> entries) {
            RequestSerializer.RequestBuilder builder = new RequestSerializer.RequestBuilder();

            List<Integer> eventIds = new ArrayList<>();

            for (RequestRecord record : entries) {
                builder.add(record);
                eventIds.add(record.id);
            }
            // The ids are collected in the same order as the records. After a successful send they
            // are returned so that exactly those rows are deleted.
            return sendWithRetry(builder.build(), 3, eventIds);
        }

        @Override
        protected int getFlushIntervalMs() {
            return 5_000;
        }

        @Override
        protected int getBatchSize() {
            return 5;
        }
    }
}
