/*
 * In-memory producer and persistent consumer: enqueue places items on a blocking queue, and one
 * worker thread moves them into a LogStore and uploads them in batches through ApiClient.
 * Subclasses choose the store, batch size, flush interval and payload format through their
 * UploadWorker. A batch is sent when the network is up and the store is non-empty and either full
 * or past the flush interval. Rows are deleted after a successful send or after a 400, 401 or 404
 * reply.
 */
package com.syvovan.android.logging.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.logging.endpoint.ApiClient;
import com.syvovan.android.logging.endpoint.ApiResponse;
import com.syvovan.android.logging.serializer.LogSerializer;
import com.syvovan.android.logging.store.LogStore;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

abstract class UploadQueue<T> {

    /**
     * Set to true on every loop pass and back to false only when the loop breaks. An interrupt
     * returns without clearing it.
     */
    public boolean running;

    private final BlockingQueue<T> queue = new LinkedBlockingQueue<>();

    protected final Context context;
    private final ApiClient apiClient;
    protected final int userId;

    protected UploadQueue<T>.UploadWorker worker;

    public UploadQueue(Context context, ApiClient apiClient, int userId) {
        this.context = context;
        this.apiClient = apiClient;
        this.userId = userId;

        // The worker is created inside the base constructor. It reads context and userId through
        // the outer instance, and both are assigned just above.
        this.worker = createWorker();
    }

    public void enqueue(T event) {
        queue.add(event);
    }

    public void start() {
        Thread thread = new Thread(worker);
        thread.start();
    }

    protected abstract UploadWorker createWorker();

    protected abstract class UploadWorker implements Runnable {

        protected LogStore store;

        /**
         * Moves everything still held in memory into the store before the worker stops, so those
         * items remain stored after it exits.
         */
        private void drainQueue() throws InterruptedException {
            while (!queue.isEmpty()) {
                T entry = queue.poll(1, TimeUnit.SECONDS);
                if (entry != null) {
                    store.add(entry);
                }
            }
        }

        private boolean isBatchFull() {
            return store.size() >= getBatchSize();
        }

        private boolean isNetworkAvailable() {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }

        private boolean isStoreEmpty() {
            return store.size() == 0;
        }

        private boolean sendBatch() {
            // Fetches at most 50 rows. An empty store returns false here.
            List entries = store.fetchBatch(50);

            if (entries.isEmpty()) {
                return false;
            }

            List<Integer> sentIds = buildRequest(entries);
            if (sentIds != null) {
                store.removeIds(sentIds);
            }

            return sentIds != null;
        }

        protected List<Integer> sendWithRetry(LogSerializer templateData, int retry, List<Integer> sentIds) {
            // Counts attempts down: a retry value of 3 allows three sends. Only an IOException
            // recurses; a bad status code returns null at once.
            if (retry == 0) {
                return null;
            }

            retry -= 1;

            try {
                ApiResponse response = apiClient.send(templateData);
                if (!response.isSuccessful()) {
                    int code = response.getResponse().code();
                    String error = String.format("Bad status code (%d) returned from api. response: %s",
                            code, response.getBody());

                    // For these codes the batch is deleted instead of being kept. The error is
                    // also reported through RemoteLogger unless baseUrl contains collect-logs.
                    if (code == 404 || code == 400 || code == 401) {
                        store.removeIds(sentIds);
                        if (!apiClient.baseUrl.contains("collect-logs")) {
                            new RemoteLogger(context).logError(error);
                        }
                    }
                    Log.e("Quillora", error);
                    return null;
                }

                return sentIds;
            } catch (IOException e) {
                Log.e("Quillora", "Error while sending logs", e);
                return sendWithRetry(templateData, retry, sentIds);
            }
        }

        @Override
        public void run() {
            long lastBatchSent = System.currentTimeMillis();

            for (; ; ) {
                running = true;

                try {
                    T entry = queue.poll(1, TimeUnit.SECONDS);
                    if (entry != null && store != null) {
                        store.add(entry);
                    }
                } catch (InterruptedException e) {
                    return;
                }

                long timeSinceLastBatch = System.currentTimeMillis() - lastBatchSent;

                if (isNetworkAvailable() && store.size() > 0) {
                    // For example, with a batch size of 5 and a 5000 ms interval, 5 stored rows
                    // are sent at once, while 2 rows wait until 5000 ms have passed since the last
                    // send or since the store was last empty.
                    if (isBatchFull() || timeSinceLastBatch >= getFlushIntervalMs()) {
                        if (sendBatch()) {
                            lastBatchSent = System.currentTimeMillis();
                            // Skips the empty-store reset and polls again, so a store that is
                            // still full is sent on the next pass.
                            continue;
                        } else {
                            try {
                                drainQueue();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // A failed send, including one that failed after three IO errors, ends
                            // the worker: the queue is drained into the store and the thread
                            // stops.
                            break;
                        }
                    }
                }

                // Keeping this timestamp current while the store is empty makes the flush interval
                // count from when the first item was stored.
                if (isStoreEmpty()) {
                    lastBatchSent = System.currentTimeMillis();
                }
            }
            running = false;
        }

        protected abstract int getBatchSize();

        protected abstract int getFlushIntervalMs();

        protected abstract List<Integer> buildRequest(List<T> entries);
    }
}
