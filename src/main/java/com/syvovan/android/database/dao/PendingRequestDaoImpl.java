/*
 * Implements PendingRequestDao by hand on a Room database, storing RequestRecord objects (each a
 * url, a method and a requestedAt time) as rows of the PendingRequest table. insert and deleteById
 * each wrap one statement in its own transaction, using an insertion adapter and a reusable delete
 * statement held in fields. count3, getAll and getById build a RoomSQLiteQuery and read a cursor
 * whose columns are found by name. They close the cursor and release the query in finally. The
 * long that insert returns is the rowid that getById looks up.
 */
package com.syvovan.android.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.syvovan.android.database.entities.RequestRecord;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class PendingRequestDaoImpl implements PendingRequestDao {

    /**
     * Shared by every method; insert and deleteById open their transactions on it.
     */
    private final RoomDatabase __db;

    /**
     * Built once and reused for every insert; it binds the four columns.
     */
    private final EntityInsertionAdapter<RequestRecord> __insertionAdapterOfPendingRequest_1;

    /**
     * Reusable delete-by-id statement; each acquire in deleteById is matched by a release.
     */
    private final SharedSQLiteStatement __deleteStatementOfPendingRequest_1;

    public PendingRequestDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPendingRequest_1 =
                new EntityInsertionAdapter<RequestRecord>(__db) {
                    @Override
                    public String createQuery() {
                        // nullif(?, 0) binds NULL for an id of 0, so a new RequestRecord with id 0
                        // sends NULL for that column, while id 12 is written as 12. OR ABORT fails
                        // with an exception on a constraint conflict.
                        return "INSERT OR ABORT INTO `PendingRequest`(`id`,`requestedAt`,`url`,`method`) VALUES"
                                + " (nullif(?, 0),?,?,?)";
                    }

                    @Override
                    public void bind(SupportSQLiteStatement statement, RequestRecord entity) {
                        // Positions follow createQuery: id 1, requestedAt 2, url 3, method 4, and
                        // only url and method have a null branch.
                        statement.bindLong(1, entity.id);
                        statement.bindLong(2, entity.requestedAt);
                        if (entity.url == null) {
                            statement.bindNull(3);
                        } else {
                            statement.bindString(3, entity.url);
                        }
                        if (entity.method == null) {
                            statement.bindNull(4);
                        } else {
                            statement.bindString(4, entity.method);
                        }
                    }
                };
        // The adapters and statement below are built but not kept by this DAO.
        new EntityDeletionOrUpdateAdapter<RequestRecord>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `PendingRequest` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RequestRecord entity) {
                statement.bindLong(1, entity.id);
            }
        };
        new EntityDeletionOrUpdateAdapter<RequestRecord>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `PendingRequest` SET `id` = ?,`requestedAt` = ?,`url` ="
                        + " ?,`method` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RequestRecord entity) {
                statement.bindLong(1, entity.id);
                statement.bindLong(2, entity.requestedAt);
                if (entity.url == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.url);
                }
                if (entity.method == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.method);
                }
                statement.bindLong(5, entity.id);
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM pendingrequest";
            }
        };
        this.__deleteStatementOfPendingRequest_1 =
                new SharedSQLiteStatement(__db) {
                    @Override
                    public String createQuery() {
                        return "DELETE FROM pendingrequest WHERE id = ?";
                    }
                };
    }

    @Override
    public void deleteById(int id) {
        // The statement comes from acquire() and may be one reused from earlier calls, so the id
        // is bound each time before it runs.
        final SupportSQLiteStatement _stmt = __deleteStatementOfPendingRequest_1.acquire();
        __db.beginTransaction();
        try {
            _stmt.bindLong(1, id);
            // An id with no row deletes nothing and raises no error, and the affected-row count is
            // not used.
            _stmt.executeUpdateDelete();
            // Skipped when executeUpdateDelete() throws; the finally steps run either way.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Runs after endTransaction() on every path, including a failed delete.
            __deleteStatementOfPendingRequest_1.release(_stmt);
        }
    }

    @Override
    public int count3() {
        // count(*) returns one row even for an empty table, so the 0 branch is only a fallback.
        final String _sql = "SELECT count(*) from pendingrequest";
        final RoomSQLiteQuery _statement =
                RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<RequestRecord> getAll(int limit) {
        // There is no ORDER BY, so the query does not fix which pending requests fall within the
        // limit. A limit of 0 returns none, and in SQLite a negative one returns all.
        final String _sql = "SELECT * FROM pendingrequest LIMIT ?";
        final RoomSQLiteQuery _statement =
                RoomSQLiteQuery.acquire(_sql, 1);
        // The limit is bound as a parameter, not joined into the SQL text.
        _statement.bindLong(1, limit);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfRequestedAt = _cursor.getColumnIndexOrThrow("requestedAt");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfMethod = _cursor.getColumnIndexOrThrow("method");
            // Sized by getCount(); an empty table yields an empty list, never null.
            final List<RequestRecord> _result = new ArrayList<RequestRecord>(_cursor.getCount());
            // Each returned row becomes a new RequestRecord, in the order the cursor gives them.
            while (_cursor.moveToNext()) {
                final RequestRecord _item;
                _item = new RequestRecord();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.requestedAt = _cursor.getLong(_cursorIndexOfRequestedAt);
                _item.url = _cursor.getString(_cursorIndexOfUrl);
                _item.method = _cursor.getString(_cursorIndexOfMethod);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public RequestRecord getById(long id) {
        // rowid is unique, so at most one row can match and moveToFirst reads it; if no row
        // matches, the result is null.
        final String _sql = "SELECT * FROM pendingrequest WHERE rowid=?";
        final RoomSQLiteQuery _statement =
                RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfRequestedAt = _cursor.getColumnIndexOrThrow("requestedAt");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfMethod = _cursor.getColumnIndexOrThrow("method");
            final RequestRecord _result;
            if (_cursor.moveToFirst()) {
                _result = new RequestRecord();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.requestedAt = _cursor.getLong(_cursorIndexOfRequestedAt);
                _result.url = _cursor.getString(_cursorIndexOfUrl);
                _result.method = _cursor.getString(_cursorIndexOfMethod);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor before release runs on every path, including a failed column
            // lookup.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long insert(RequestRecord s) {
        __db.beginTransaction();
        try {
            // Returned only after setTransactionSuccessful(). If insertAndReturnId(s) throws, setTransactionSuccessful() is skipped and endTransaction() still runs.
            long _result=__insertionAdapterOfPendingRequest_1.insertAndReturnId(s);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

}
