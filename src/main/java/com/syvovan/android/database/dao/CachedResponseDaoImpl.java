/*
 * Implements CachedResponseDao over the CachedResponse table. The constructor prepares reusable
 * insert and update adapters that bind a KeyResponse's id, request and response. insert and update
 * each run one adapter inside their own transaction. getByRequest runs a pooled one-argument query
 * and maps at most one row back.
 */
package com.syvovan.android.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syvovan.android.database.entities.KeyResponse;

@SuppressWarnings("unchecked")
public final class CachedResponseDaoImpl implements CachedResponseDao {
  private final RoomDatabase __db;

  /**
   * Binds id through nullif(?, 0): an id of 0 becomes NULL so SQLite assigns a fresh row id. An id
   * of 7 is inserted as 7, and OR ABORT throws if that id already exists.
   */
  private final EntityInsertionAdapter<KeyResponse> __insertionAdapterOfKeyResponse;

  private final EntityDeletionOrUpdateAdapter<KeyResponse> __updateAdapterOfKeyResponse;

  public CachedResponseDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKeyResponse = new EntityInsertionAdapter<KeyResponse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `CachedResponse`(`id`,`request`,`response`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyResponse value) {
        stmt.bindLong(1, value.id);
        // Null strings go through bindNull so the column stores SQL NULL.
        if (value.request == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.request);
        }
        if (value.response == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.response);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<KeyResponse>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CachedResponse` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyResponse value) {
        stmt.bindLong(1, value.id);
      }
    };
    // The id is bound twice, as the new value and in the WHERE clause, so only the row with that
    // id changes; if no row matches, nothing changes.
    this.__updateAdapterOfKeyResponse = new EntityDeletionOrUpdateAdapter<KeyResponse>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `CachedResponse` SET `id` = ?,`request` = ?,`response` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyResponse value) {
        stmt.bindLong(1, value.id);
        if (value.request == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.request);
        }
        if (value.response == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.response);
        }
        stmt.bindLong(4, value.id);
      }
    };
  }

  @Override
  public KeyResponse getByRequest(String request) {
    // SQL table names are case-insensitive, so cachedresponse matches CachedResponse.
    final String _sql = "SELECT * FROM cachedresponse WHERE request=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null request binds NULL, and request=NULL is never true in SQL, so such a lookup returns
    // null.
    if (request == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, request);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are found by name, so the column order of SELECT * does not matter; a missing
      // column throws.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRequest = _cursor.getColumnIndexOrThrow("request");
      final int _cursorIndexOfResponse = _cursor.getColumnIndexOrThrow("response");
      final KeyResponse _result;
      // Only the first matching row is mapped; further rows with the same request are ignored, and
      // no match yields null.
      if(_cursor.moveToFirst()) {
        final String _tmpRequest;
        _tmpRequest = _cursor.getString(_cursorIndexOfRequest);
        final String _tmpResponse;
        _tmpResponse = _cursor.getString(_cursorIndexOfResponse);
        _result = new KeyResponse(_tmpRequest,_tmpResponse);
        // id is assigned after construction because the constructor takes only request and
        // response.
        _result.id = _cursor.getInt(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to the pool even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(KeyResponse response) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfKeyResponse.insert(response);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(KeyResponse response) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is discarded here.
      __updateAdapterOfKeyResponse.handle(response);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
