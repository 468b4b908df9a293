/*
 * Implements LogInfoDao by hand on a Room database, storing ReportRequest objects as rows of the
 * LogInfo table. insert and deleteById each run a single statement inside their own transaction,
 * through an insertion adapter and a reusable delete statement held in fields. count2, getPage and
 * getById build a RoomSQLiteQuery and run it on __db. They map the cursor's columns by name onto
 * new ReportRequest objects, then close the cursor and release the query in finally. Writes name
 * the table `LogInfo` and reads name it loginfo; SQLite ignores case in table names, so both reach
 * the same table.
 */
package com.syvovan.android.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.syvovan.android.database.entities.ReportRequest;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class LogInfoDaoImpl implements LogInfoDao {

    /**
     * The database every method runs on; it also owns the transactions that insert and deleteById
     * open.
     */
    private final RoomDatabase __db;

    /**
     * Built once in the constructor and reused by insert; createQuery supplies its SQL and bind
     * fills its ten parameters.
     */
    private final EntityInsertionAdapter<ReportRequest> __insertionAdapterOfLogInfo_1;

    /**
     * Reusable delete-by-id statement; deleteById pairs each acquire with a release.
     */
    private final SharedSQLiteStatement __deleteStatementOfLogInfo_1;

    public LogInfoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLogInfo_1 =
                new EntityInsertionAdapter<ReportRequest>(__db) {
                    @Override
                    public String createQuery() {
                        // nullif(?, 0) binds NULL for an id of 0, so a new ReportRequest with id 0
                        // sends NULL for that column, while id 7 is written as 7. OR ABORT makes a
                        // constraint conflict fail the statement with an exception instead of
                        // replacing the row.
                        return "INSERT OR ABORT INTO `LogInfo`(`id`,`timestamp`,`level`,`message`,`status`,`userId`,`deviceId`,"
                                + "`activity`,`actor`,`elapsedTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
                    }

                    @Override
                    public void bind(
                            SupportSQLiteStatement statement, ReportRequest entity) {
                        // Positions follow the column list in createQuery: id is 1, the eight text
                        // fields from timestamp to actor are 2 to 9, and elapsedTime is 10.
                        statement.bindLong(1, entity.id);
                        // Each text field takes its own branch when null, so a null field never
                        // reaches bindString.
                        if (entity.timestamp == null) {
                            statement.bindNull(2);
                        } else {
                            statement.bindString(2, entity.timestamp);
                        }
                        if (entity.level == null) {
                            statement.bindNull(3);
                        } else {
                            statement.bindString(3, entity.level);
                        }
                        if (entity.message == null) {
                            statement.bindNull(4);
                        } else {
                            statement.bindString(4, entity.message);
                        }
                        if (entity.status == null) {
                            statement.bindNull(5);
                        } else {
                            statement.bindString(5, entity.status);
                        }
                        if (entity.userId == null) {
                            statement.bindNull(6);
                        } else {
                            statement.bindString(6, entity.userId);
                        }
                        if (entity.deviceId == null) {
                            statement.bindNull(7);
                        } else {
                            statement.bindString(7, entity.deviceId);
                        }
                        if (entity.activity == null) {
                            statement.bindNull(8);
                        } else {
                            statement.bindString(8, entity.activity);
                        }
                        if (entity.actor == null) {
                            statement.bindNull(9);
                        } else {
                            statement.bindString(9, entity.actor);
                        }
                        statement.bindLong(10, entity.elapsedTime);
                    }
                };
        // The adapters and statement below are built but not kept by this DAO.
        new EntityDeletionOrUpdateAdapter<ReportRequest>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `LogInfo` WHERE `id` = ?";
            }

            @Override
            public void bind(
                    SupportSQLiteStatement statement, ReportRequest entity) {
                statement.bindLong(1, entity.id);
            }
        };
        new EntityDeletionOrUpdateAdapter<ReportRequest>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `LogInfo` SET `id` = ?,`timestamp` = ?,`level` = ?,`message` = ?,`status`"
                        + " = ?,`userId` = ?,`deviceId` = ?,`activity` = ?,`actor` = ?,`elapsedTime` = ? WHERE"
                        + " `id` = ?";
            }

            @Override
            public void bind(
                    SupportSQLiteStatement statement, ReportRequest entity) {
                statement.bindLong(1, entity.id);
                if (entity.timestamp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.timestamp);
                }
                if (entity.level == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.level);
                }
                if (entity.message == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.message);
                }
                if (entity.status == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.status);
                }
                if (entity.userId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.userId);
                }
                if (entity.deviceId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.deviceId);
                }
                if (entity.activity == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.activity);
                }
                if (entity.actor == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.actor);
                }
                statement.bindLong(10, entity.elapsedTime);
                statement.bindLong(11, entity.id);
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM loginfo";
            }
        };
        // Kept in a field so deleteById can acquire and release it on each call.
        this.__deleteStatementOfLogInfo_1 =
                new SharedSQLiteStatement(__db) {
                    @Override
                    public String createQuery() {
                        return "DELETE FROM loginfo WHERE id = ?";
                    }
                };
    }

    @Override
    public void deleteById(int id) {
        // acquire() may hand back the same compiled statement on later calls, so the id is bound
        // anew each time before it runs.
        final SupportSQLiteStatement _stmt = __deleteStatementOfLogInfo_1.acquire();
        // Opened after acquire, so the delete and its commit form one transaction.
        __db.beginTransaction();
        try {
            _stmt.bindLong(1, id);
            // An id with no row deletes nothing and raises no error, and the affected-row count is
            // not used.
            _stmt.executeUpdateDelete();
            // Reached only when executeUpdateDelete() returns normally; if it throws, only the finally steps run.
            __db.setTransactionSuccessful();
        } finally {
            // Both calls run on every path, endTransaction() before the statement is released.
            __db.endTransaction();
            __deleteStatementOfLogInfo_1.release(_stmt);
        }
    }


    @Override
    public int count2() {
        // count(*) yields exactly one row even for an empty table, so the zero branch below is
        // only a fallback.
        final String _sql = "SELECT count(*) from loginfo";
        final RoomSQLiteQuery _statement =
                RoomSQLiteQuery.acquire(_sql, 0);
        // The returned cursor starts before the first row, and moveToFirst moves it onto the
        // count.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            // Returning inside try still runs finally first, so the cursor is closed before the
            // caller gets the count.
            return _result;
        } finally {
            // The cursor is closed before release() on every path, including when getInt throws.
            _cursor.close();
            _statement.release();
        }
    }


    @Override
    public List<ReportRequest> getPage(int limit) {
        // There is no ORDER BY, so the query does not fix which rows fall within the limit. SQLite
        // returns no rows for a limit of 0 and all rows for a negative limit.
        final String _sql = "SELECT * FROM loginfo LIMIT ?";
        final RoomSQLiteQuery _statement =
                RoomSQLiteQuery.acquire(_sql, 1);
        // The limit is bound as a parameter rather than joined into the SQL text.
        _statement.bindLong(1, limit);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up by name once, before the loop, and
            // getColumnIndexOrThrow throws if a column is absent from the result.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            final int _cursorIndexOfActivity = _cursor.getColumnIndexOrThrow("activity");
            final int _cursorIndexOfActor = _cursor.getColumnIndexOrThrow("actor");
            final int _cursorIndexOfElapsedTime = _cursor.getColumnIndexOrThrow("elapsedTime");
            // getCount() sizes the list to the number of rows up front.
            final List<ReportRequest> _result = new ArrayList<ReportRequest>(_cursor.getCount());
            // Starting before the first row, moveToNext visits each returned row once, and an
            // empty result leaves the list empty rather than null.
            while (_cursor.moveToNext()) {
                final ReportRequest _item;
                _item = new ReportRequest();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
                _item.level = _cursor.getString(_cursorIndexOfLevel);
                _item.message = _cursor.getString(_cursorIndexOfMessage);
                _item.status = _cursor.getString(_cursorIndexOfStatus);
                _item.userId = _cursor.getString(_cursorIndexOfUserId);
                _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
                _item.activity = _cursor.getString(_cursorIndexOfActivity);
                _item.actor = _cursor.getString(_cursorIndexOfActor);
                _item.elapsedTime = _cursor.getLong(_cursorIndexOfElapsedTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // release() hands the query object back to Room's shared pool, so it is not touched
            // after this.
            _statement.release();
        }
    }

    @Override
    public long insert(ReportRequest s) {
        __db.beginTransaction();
        try {
            // The result is returned only after setTransactionSuccessful() runs. If insertAndReturnId(s) throws, setTransactionSuccessful() is skipped and endTransaction()
            // still runs.
            long _result=__insertionAdapterOfLogInfo_1.insertAndReturnId(s);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Matches on rowid rather than on the id column by name, so it takes the long value that
     * insert returned.
     */
    @Override
    public ReportRequest getById(long id) {
        final String _sql = "SELECT * FROM loginfo WHERE rowid=?";
        final RoomSQLiteQuery _statement =
                RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            final int _cursorIndexOfActivity = _cursor.getColumnIndexOrThrow("activity");
            final int _cursorIndexOfActor = _cursor.getColumnIndexOrThrow("actor");
            final int _cursorIndexOfElapsedTime = _cursor.getColumnIndexOrThrow("elapsedTime");
            final ReportRequest _result;
            // Only the first row is read; rowid is unique, so at most one row can match.
            if (_cursor.moveToFirst()) {
                _result = new ReportRequest();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
                _result.level = _cursor.getString(_cursorIndexOfLevel);
                _result.message = _cursor.getString(_cursorIndexOfMessage);
                _result.status = _cursor.getString(_cursorIndexOfStatus);
                _result.userId = _cursor.getString(_cursorIndexOfUserId);
                _result.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
                _result.activity = _cursor.getString(_cursorIndexOfActivity);
                _result.actor = _cursor.getString(_cursorIndexOfActor);
                _result.elapsedTime = _cursor.getLong(_cursorIndexOfElapsedTime);
            } else {
                // A missing row gives null rather than an empty object, so callers check before
                // reading fields.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
