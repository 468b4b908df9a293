/*
 * Concrete Room database behind CachedResponseDatabase: it builds the SQLite open helper, names
 * the one tracked table, empties that table on request and hands out a lazily made DAO.
 * createOpenHelper wires a RoomOpenHelper delegate whose hooks create, drop and check the
 * CachedResponse table, then passes it to the configured helper factory. onOpen stores the
 * database in mDatabase before invalidation tracking starts, and cachedResponseDao builds its DAO
 * once per database object.
 */
package com.syvovan.android.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import com.syvovan.android.database.dao.CachedResponseDao;
import com.syvovan.android.database.dao.CachedResponseDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CachedResponseDatabase_Impl extends CachedResponseDatabase {
  private volatile CachedResponseDao cachedResponseDao;

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
    // The 4 given to the delegate is the schema version; a stored file with another version goes
    // through migration or, with the destructive fallback set in CachedResponseDatabase, a drop
    // and rebuild through dropAllTables and createAllTables.
    RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CachedResponse` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `request` TEXT, `response` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 of room_master_table stores the same identity string that is passed to
        // RoomOpenHelper after the delegate; Room checks this row on open, so the two literals
        // must stay equal.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9384195b9b6d138f07424f71b7b7a71c\")");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CachedResponse`");
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The list mCallbacks may be null, so it is checked before iterating.
        if (CachedResponseDatabase_Impl.this.mCallbacks != null) {
          int _size = CachedResponseDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            CachedResponseDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The field is assigned before internalInitInvalidationTracker(_db) and before the callback loop, so anything they reach
        // through it already sees this open database.
        CachedResponseDatabase_Impl.this.mDatabase = _db;
        CachedResponseDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (CachedResponseDatabase_Impl.this.mCallbacks != null) {
          int _size = CachedResponseDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            CachedResponseDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Rebuilds the expected shape of CachedResponse and compares it with the table found on
      // disk. The entries must agree with the CREATE statement in createAllTables(), or every open fails here.
      @Override
      protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCachedResponse = new HashMap<String, TableInfo.Column>(3);
        // Each Column gives name, SQL type, not-null flag and primary key position; id is not null
        // at key position 1, while request and response are nullable with 0, meaning outside the
        // key.
        _columnsCachedResponse.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCachedResponse.put("request", new TableInfo.Column("request", "TEXT", false, 0));
        _columnsCachedResponse.put("response", new TableInfo.Column("response", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCachedResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCachedResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCachedResponse = new TableInfo("CachedResponse", _columnsCachedResponse, _foreignKeysCachedResponse, _indicesCachedResponse);
        final TableInfo _existingCachedResponse = TableInfo.read(_db, "CachedResponse");
        if (!_infoCachedResponse.equals(_existingCachedResponse)) {
          throw new IllegalStateException("Migration didn't properly handle CachedResponse(com.syvovan.android.database.entities.CachedResponse).\n"
                  + " Expected:\n" + _infoCachedResponse + "\n"
                  + " Found:\n" + _existingCachedResponse);
        }
      }
    }, "9384195b9b6d138f07424f71b7b7a71c", "f378690d8d59891881e620b5225668de");
    // The open helper becomes the SQLite configuration's callback, so the platform's create,
    // upgrade and open events reach the delegate above.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openHelper);
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are told only of writes to CachedResponse, the one table listed.
    return new InvalidationTracker(this, "CachedResponse");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CachedResponse`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint copies committed log pages into the main database file; the returned
      // cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        // VACUUM rebuilds the file to give back the space freed by the delete. It is skipped
        // whenever _db.inTransaction() is true.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public com.syvovan.android.database.dao.CachedResponseDao cachedResponseDao() {
    // Double-checked creation: the volatile field lets later calls skip the lock, and the second
    // null check inside synchronized keeps two threads from each building a DAO.
    if (cachedResponseDao != null) {
      return cachedResponseDao;
    } else {
      synchronized(this) {
        if(cachedResponseDao == null) {
          cachedResponseDao = new CachedResponseDaoImpl(this);
        }
        return cachedResponseDao;
      }
    }
  }
}
