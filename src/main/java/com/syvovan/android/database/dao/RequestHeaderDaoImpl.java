/*
 * Stores and reads request header rows through Room. The constructor builds the insert adapter
 * once. insertAll pushes a batch through that adapter inside one transaction. getAll selects every
 * row with a given requestId and rebuilds RequestHeader objects from the cursor. Both methods work
 * on the RoomDatabase passed to the constructor.
 */
package com.syvovan.android.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syvovan.android.database.entities.RequestHeader;

import java.util.ArrayList;
import java.util.List;

public final class RequestHeaderDaoImpl implements ItemDao {
  private final RoomDatabase database;

  /**
   * Holds the insert statement; bind fills its placeholders in column order id, requestId, key,
   * value, so editing the query text means editing bind to match.
   */
  private final EntityInsertionAdapter<RequestHeader> insertionAdapter;

  public RequestHeaderDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<RequestHeader>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so an entity that never got an id is
        // stored without one. Any other id is inserted as given, and OR ABORT makes a clash fail
        // the statement.
        return "INSERT OR ABORT INTO `RequestHeader`(`id`,`requestId`,`key`,`value`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RequestHeader entity) {
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.requestId);
        // bindString does not take null, so a null key is bound as SQL NULL; value below is
        // handled the same way.
        if (entity.key == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.key);
        }
        if (entity.value == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.value);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<RequestHeader>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RequestHeader` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RequestHeader entity) {
        statement.bindLong(1, entity.id);
      }
    };
    new EntityDeletionOrUpdateAdapter<RequestHeader>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `RequestHeader` SET `id` = ?,`requestId` = ?,`key` = ?,`value` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RequestHeader entity) {
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.requestId);
        if (entity.key == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.key);
        }
        if (entity.value == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.value);
        }
        statement.bindLong(5, entity.id);
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM requestheader";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(List<RequestHeader> users) {
    // The batch is all-or-nothing: if any insert throws, setTransactionSuccessful is skipped and
    // endTransaction rolls back the rows already written.
    database.beginTransaction();
    try {
      // Yields one row id per entity, in input order.
      List<Long> _result = insertionAdapter.insertAndReturnIdsList(users);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<RequestHeader> getAll(int id) {
    // SQLite matches table names without regard to case, so requestheader is the table the insert
    // writes to.
    final String _sql = "SELECT * FROM requestheader WHERE requestId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = database.query(_statement);
    try {
      // Column positions are looked up once before the loop; a missing column throws before any
      // row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("requestId");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final List<RequestHeader> _result = new ArrayList<RequestHeader>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        // id and requestId are set after construction because the constructor only takes key and
        // value.
        final RequestHeader _item = new RequestHeader(_tmpKey,_tmpValue);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.requestId = _cursor.getInt(_cursorIndexOfRequestId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is closed and the pooled query is handed
      // back.
      _cursor.close();
      _statement.release();
    }
  }
}
