/*
 * Implements MetadataDao by hand on a Room database, storing DeviceInfo objects as rows of the
 * Metadata table, each linked to a log entry through logInfoId. insert binds seven fields through
 * an insertion adapter held in a field, runs inside a transaction and returns the new row id.
 * getByLogInfoId runs a parameterized query and maps the first matching row onto a new DeviceInfo.
 * It closes the cursor and releases the query in finally. Writes say `Metadata` and the read says
 * metadata, and SQLite matches table names without regard to case.
 */
package com.syvovan.android.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.syvovan.android.database.entities.DeviceInfo;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class MetadataDaoImpl implements MetadataDao {

    /**
     * The database that runs the query and owns the insert transaction.
     */
    private final RoomDatabase __db;

    /**
     * Created once in the constructor and reused by every insert.
     */
    private final EntityInsertionAdapter<DeviceInfo> __insertionAdapterOfDeviceInfo_1;

    public MetadataDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDeviceInfo_1 =
                new EntityInsertionAdapter<DeviceInfo>(__db) {
                    @Override
                    public String createQuery() {
                        // logInfoId comes first and id second, so nullif(?, 0) applies only to
                        // parameter 2. A DeviceInfo with id 0 binds NULL for id, while a logInfoId
                        // of 0 is stored as 0. OR ABORT throws on a constraint conflict instead of
                        // replacing a row.
                        return "INSERT OR ABORT INTO `Metadata`(`logInfoId`,`id`,`deviceId`,`uid`,`application`,`osVersion`,"
                                + "`appVersion`) VALUES (?,nullif(?, 0),?,?,?,?,?)";
                    }

                    @Override
                    public void bind(SupportSQLiteStatement statement, DeviceInfo entity) {
                        // Positions follow createQuery: logInfoId 1, id 2, then the five text
                        // fields 3 to 7, each null-checked before bindString.
                        statement.bindLong(1, entity.logInfoId);
                        statement.bindLong(2, entity.id);
                        if (entity.deviceId == null) {
                            statement.bindNull(3);
                        } else {
                            statement.bindString(3, entity.deviceId);
                        }
                        if (entity.uid == null) {
                            statement.bindNull(4);
                        } else {
                            statement.bindString(4, entity.uid);
                        }
                        if (entity.application == null) {
                            statement.bindNull(5);
                        } else {
                            statement.bindString(5, entity.application);
                        }
                        if (entity.osVersion == null) {
                            statement.bindNull(6);
                        } else {
                            statement.bindString(6, entity.osVersion);
                        }
                        if (entity.appVersion == null) {
                            statement.bindNull(7);
                        } else {
                            statement.bindString(7, entity.appVersion);
                        }
                    }
                };
        // The adapters and statement below are built but not kept by this DAO.
        new EntityDeletionOrUpdateAdapter<DeviceInfo>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Metadata` WHERE `id` = ?";
            }

            @Override
            public void bind(
                    SupportSQLiteStatement statement, DeviceInfo entity) {
                statement.bindLong(1, entity.id);
            }
        };
        new EntityDeletionOrUpdateAdapter<DeviceInfo>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Metadata` SET `logInfoId` = ?,`id` = ?,`deviceId` = ?,`uid` = ?,`application`"
                        + " = ?,`osVersion` = ?,`appVersion` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(
                    SupportSQLiteStatement statement, DeviceInfo entity) {
                statement.bindLong(1, entity.logInfoId);
                statement.bindLong(2, entity.id);
                if (entity.deviceId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.deviceId);
                }
                if (entity.uid == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.uid);
                }
                if (entity.application == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.application);
                }
                if (entity.osVersion == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.osVersion);
                }
                if (entity.appVersion == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.appVersion);
                }
                statement.bindLong(8, entity.id);
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM metadata";
            }
        };
    }

    @Override
    public long insert(DeviceInfo s) {
        // The result is returned only after setTransactionSuccessful(). If insertAndReturnId(s) throws, setTransactionSuccessful() is skipped and endTransaction() still
        // runs.
        __db.beginTransaction();
        try {
            long _result=__insertionAdapterOfDeviceInfo_1.insertAndReturnId(s);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public DeviceInfo getByLogInfoId(int id) {
        // There is no ORDER BY, so when several rows share a logInfoId the query does not fix
        // which one comes first.
        final String _sql = "SELECT * FROM metadata WHERE logInfoId=?";
        final RoomSQLiteQuery _statement =
                RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        // The query runs on __db directly, without the transaction that insert opens.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Indexes are found by name, so the mapping does not depend on the table's column
            // order, and a missing column throws.
            final int _cursorIndexOfLogInfoId = _cursor.getColumnIndexOrThrow("logInfoId");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfApplication = _cursor.getColumnIndexOrThrow("application");
            final int _cursorIndexOfOsVersion = _cursor.getColumnIndexOrThrow("osVersion");
            final int _cursorIndexOfAppVersion = _cursor.getColumnIndexOrThrow("appVersion");
            final DeviceInfo _result;
            // Only the first row is mapped, and any further matches are ignored.
            if (_cursor.moveToFirst()) {
                _result = new DeviceInfo();
                _result.logInfoId = _cursor.getInt(_cursorIndexOfLogInfoId);
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
                _result.uid = _cursor.getString(_cursorIndexOfUid);
                _result.application = _cursor.getString(_cursorIndexOfApplication);
                _result.osVersion = _cursor.getString(_cursorIndexOfOsVersion);
                _result.appVersion = _cursor.getString(_cursorIndexOfAppVersion);
            } else {
                // With no matching row the caller gets null.
                _result = null;
            }
            return _result;
        } finally {
            // Runs on every path, closing the cursor before the query goes back to Room.
            _cursor.close();
            _statement.release();
        }
    }
}
