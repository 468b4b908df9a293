/*
 * Implements RequestParamDao on Room. The constructor builds an insert adapter that turns each
 * RequestParam into one row. insert writes a whole list inside one transaction and returns the new
 * row ids. getByRequestId reads back every row sharing a requestId and fills the entity fields
 * from the cursor columns. Both methods use the RoomDatabase given to the constructor.
 */
package com.syvovan.android.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syvovan.android.database.entities.RequestParam;

import java.util.ArrayList;
import java.util.List;

public final class RequestParamDaoImpl implements RequestParamDao {
  private final RoomDatabase database;

  /**
   * Holds the insert statement; bind must fill placeholders in the column order id, key, value,
   * type, requestId written in the query.
   */
  private final EntityInsertionAdapter<RequestParam> insertionAdapter;

  public RequestParamDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<RequestParam>(database) {
      @Override
      public String createQuery() {
        // A zero id is bound through nullif as NULL, so new entities are stored without an
        // explicit id. OR ABORT makes a constraint clash throw instead of skipping the row.
        return "INSERT OR ABORT INTO `RequestParam`(`id`,`key`,`value`,`type`,`requestId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RequestParam entity) {
        statement.bindLong(1, entity.id);
        // bindString does not take null, so null key and value strings go in as SQL NULL.
        if (entity.key == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.key);
        }
        if (entity.value == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.value);
        }
        // type is stored as the ValueType code number, for example 7 for JSON;
        // RequestParam.getType turns it back into an enum.
        statement.bindLong(4, entity.type);
        statement.bindLong(5, entity.requestId);
      }
    };
    new EntityDeletionOrUpdateAdapter<RequestParam>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RequestParam` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RequestParam entity) {
        statement.bindLong(1, entity.id);
      }
    };
    new EntityDeletionOrUpdateAdapter<RequestParam>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `RequestParam` SET `id` = ?,`key` = ?,`value` = ?,`type` = ?,`requestId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RequestParam entity) {
        statement.bindLong(1, entity.id);
        if (entity.key == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.key);
        }
        if (entity.value == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.value);
        }
        statement.bindLong(4, entity.type);
        statement.bindLong(5, entity.requestId);
        statement.bindLong(6, entity.id);
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM requestparam";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insert(List<RequestParam> params) {
    // If any row fails, setTransactionSuccessful never runs and endTransaction rolls back the
    // earlier rows of the same call.
    database.beginTransaction();
    try {
      // The returned ids match the input list position by position; an empty input gives an empty
      // list.
      List<Long> _result = insertionAdapter.insertAndReturnIdsList(params);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<RequestParam> getByRequestId(int id) {
    // The parameter is matched against requestId, not the row's own id.
    final String _sql = "SELECT * FROM requestparam WHERE requestId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = database.query(_statement);
    try {
      // Missing columns throw here, before the loop, rather than part way through the rows.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cnursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("requestId");
      final List<RequestParam> _result = new ArrayList<RequestParam>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cnursorIndexOfKey);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        // Only key and value go through the constructor, so id, type and requestId are assigned
        // from their columns afterwards.
        final RequestParam _item = new RequestParam(_tmpKey,_tmpValue);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.requestId = _cursor.getInt(_cursorIndexOfRequestId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally keeps both from leaking when
      // a row fails to map.
      _cursor.close();
      _statement.release();
    }
  }
}
