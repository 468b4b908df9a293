/*
 * Keeps ReportRequest rows in a local database together with their attachment and device rows,
 * which are linked by the parent's generated id. add writes the parent first and then the
 * children; fetchBatch reattaches the children to each row.
 */
package com.syvovan.android.logging.store;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import com.syvovan.android.database.LogInfoDatabase;
import com.syvovan.android.database.entities.ReportRequest;
import com.syvovan.android.database.entities.TypedParam;

import java.util.List;

public class LogInfoStore implements LogStore<ReportRequest> {

    private LogInfoDatabase database;

    public LogInfoStore(Context context, int userId) {
        database = LogInfoDatabase.getInstance(context);
    }

    @Override
    public List<ReportRequest> fetchBatch(int limit) {
        // The attachments and device are reloaded with two queries per returned row.
        List<ReportRequest> reportRequests = database.logInfoDao().getPage(limit);

        for (ReportRequest key : reportRequests) {
            key.attachments = database.keyValueDao().getByLogInfoId(key.id);
            key.device = database.metadataDao().getByLogInfoId(key.id);
        }
        return reportRequests;
    }

    @Override
    public void removeIds(List<Integer> ids) {
        for (Integer id : ids) {
            database.logInfoDao().deleteById(id);
        }
    }

    @Override
    public void add(ReportRequest event) {

        // Looks the row up again by the key that insert returned, so the children receive the
        // stored id. If no row is found, no children are written.
        ReportRequest keyValue = database.logInfoDao().getById(database.logInfoDao().insert(event));

        if (keyValue == null) {
            return;
        }

        for (TypedParam attachment : event.attachments) {
            attachment.requestId = keyValue.id;
        }
        event.device.logInfoId = keyValue.id;

        // A constraint failure on the child rows is swallowed, and the parent row stays stored.
        try {
            database.keyValueDao().insertAll(event.attachments);
            database.metadataDao().insert(event.device);
        } catch (SQLiteConstraintException e) {
            // constraint violations are ignored
        }
    }

    @Override
    public long size() {
        return database.logInfoDao().count2();
    }
}
