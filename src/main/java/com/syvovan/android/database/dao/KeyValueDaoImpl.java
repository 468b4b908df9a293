/*
 * Implements KeyValueDao over the KeyValue table. insertAll writes a batch of TypedParam rows in
 * one transaction through a prepared insert adapter. getByLogInfoId reads back every row with a
 * given logInfoId as new TypedParam objects. TypedParam.requestId is both stored in and read from
 * the logInfoId column.
 */
package com.syvovan.android.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syvovan.android.database.entities.TypedParam;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class KeyValueDaoImpl implements KeyValueDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TypedParam> __insertionAdapterOfTypedParam;

  public KeyValueDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTypedParam = new EntityInsertionAdapter<TypedParam>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite picks a new row id; a nonzero id is
        // kept, and OR ABORT throws on a clash.
        return "INSERT OR ABORT INTO `KeyValue`(`id`,`key`,`value`,`type`,`logInfoId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TypedParam value) {
        stmt.bindLong(1, value.id);
        if (value.key == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.key);
        }
        if (value.value == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.value);
        }
        stmt.bindLong(4, value.type);
        // The object's requestId fills the fifth placeholder, the logInfoId column.
        stmt.bindLong(5, value.requestId);
      }
    };
    new EntityDeletionOrUpdateAdapter<TypedParam>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `KeyValue` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TypedParam value) {
        stmt.bindLong(1, value.id);
      }
    };
    new EntityDeletionOrUpdateAdapter<TypedParam>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `KeyValue` SET `id` = ?,`key` = ?,`value` = ?,`type` = ?,`logInfoId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TypedParam value) {
        stmt.bindLong(1, value.id);
        if (value.key == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.key);
        }
        if (value.value == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.value);
        }
        stmt.bindLong(4, value.type);
        stmt.bindLong(5, value.requestId);
        stmt.bindLong(6, value.id);
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM keyvalue";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(List<TypedParam> typedParams) {
    // One transaction covers the batch: if any row fails, endTransaction runs without success set
    // and none of the rows remain.
    __db.beginTransaction();
    try {
      // Returns the new row ids in input order, so three params yield three ids; an empty list
      // inserts nothing and yields an empty list.
      List<Long> _result = __insertionAdapterOfTypedParam.insertAndReturnIdsList(typedParams);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TypedParam> getByLogInfoId(int logInfoId) {
    final String _sql = "SELECT * FROM keyvalue WHERE logInfoId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is bound as a long, which SQLite integers hold without loss.
    _statement.bindLong(_argIndex, logInfoId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("logInfoId");
      // Presized to the row count; no match returns an empty list, never null.
      final List<TypedParam> _result = new ArrayList<TypedParam>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TypedParam _item;
        _item = new TypedParam();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.key = _cursor.getString(_cursorIndexOfKey);
        _item.value = _cursor.getString(_cursorIndexOfValue);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        // logInfoId is copied back into requestId, mirroring how the insert adapter stores it.
        _item.requestId = _cursor.getInt(_cursorIndexOfRequestId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
