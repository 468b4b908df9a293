/*
 * Keeps queued request records in a local database together with their header and body-parameter
 * rows, so they persist until an upload deletes them. add writes the parent first and uses its
 * stored id as the link for the children; fetchBatch reattaches the children to each record.
 */
package com.syvovan.android.logging.store;

import android.content.Context;

import com.syvovan.android.database.PendingRequestDatabase;
import com.syvovan.android.database.entities.RequestHeader;
import com.syvovan.android.database.entities.RequestParam;
import com.syvovan.android.database.entities.RequestRecord;

import java.util.List;

public class PendingRequestStore implements LogStore<RequestRecord> {

    private PendingRequestDatabase database;

    public PendingRequestStore(Context context, int userId) {
        database = PendingRequestDatabase.getInstance(context);
    }

    @Override
    public List<RequestRecord> fetchBatch(int limit) {
        // Fetches up to limit records. Each record then gets its headers and body reloaded by its
        // id.
        List<RequestRecord> keyValues = database.pendingRequestDao().getAll(limit);

        for (RequestRecord key : keyValues) {
            key.headers = database.requestQueueDao().getAll(key.id);
            key.body = database.retryDao().getByRequestId(key.id);
        }
        return keyValues;
    }

    @Override
    public void removeIds(List<Integer> ids) {
        for (Integer id : ids) {
            database.pendingRequestDao().deleteById(id);
        }
    }

    @Override
    public void add(RequestRecord requestRecord) {
        // The key that insert returned is looked up again. A null result stops the method before
        // any children are written.
        RequestRecord keyValue = database.pendingRequestDao().getById(database.pendingRequestDao().insert(requestRecord));

        if (keyValue == null) {
            return;
        }

        List<RequestHeader> requestHeaderList = requestRecord.headers;
        // A null list is skipped, so a record can be stored without header or body rows.
        if (requestHeaderList != null) {
            for (RequestHeader header : requestHeaderList) {
                header.requestId = keyValue.id;
            }
            database.requestQueueDao().insertAll(requestRecord.headers);
        }

        List<RequestParam> requestParamList = requestRecord.body;
        // Each parameter is given the parent's id before the rows are inserted, so fetchBatch can
        // find them again.
        if (requestParamList != null) {
            for (RequestParam param : requestParamList) {
                param.requestId = keyValue.id;
            }
            database.retryDao().insert(requestRecord.body);
        }
    }

    @Override
    public long size() {
        // This count backs the worker's batch-full and empty-store checks.
        return database.pendingRequestDao().count3();
    }
}
