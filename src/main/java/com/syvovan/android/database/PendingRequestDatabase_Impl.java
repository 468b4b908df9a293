/*
 * Backs the PendingRequest database with three tables: PendingRequest, plus RequestHeader and
 * RequestParam, whose rows point at a request through requestId and cascade-delete with it.
 * createOpenHelper wires a version-1 delegate into the configured SQLite helper factory. That
 * delegate creates or drops the tables, checks the live schema after migrations, and on every open
 * turns foreign keys on and starts the invalidation tracker. The DAO accessors each lazily build
 * one instance shared across threads. clearAllTables empties all three tables away from the main
 * thread.
 */
package com.syvovan.android.database;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.syvovan.android.database.dao.ItemDao;
import com.syvovan.android.database.dao.PendingRequestDao;
import com.syvovan.android.database.dao.PendingRequestDaoImpl;
import com.syvovan.android.database.dao.RequestHeaderDaoImpl;
import com.syvovan.android.database.dao.RequestParamDao;
import com.syvovan.android.database.dao.RequestParamDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class PendingRequestDatabase_Impl extends PendingRequestDatabase {
  /**
   * Volatile so the unlocked first read in the accessor sees an instance fully built by another
   * thread; stays null until first requested.
   */
  private volatile PendingRequestDao pendingRequestDao;

  /**
   * Typed as ItemDao but filled with a RequestHeaderDaoImpl by requestQueueDao.
   */
  private volatile ItemDao requestHeaderDao;

  private volatile RequestParamDao requestParamDao;

  @Override
  public void clearAllTables() {
    // Guards against running this blocking disk work (deletes, checkpoint, VACUUM) on the main
    // thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
    // SQLite ignores a change to foreign_keys inside a transaction, so on older platforms
    // enforcement is switched off before the transaction begins; from Lollipop on, checks are
    // instead deferred to commit from within the transaction.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // All three deletes share one transaction, so either every table is emptied or none is.
      db.execSQL("DELETE FROM `PendingRequest`");
      db.execSQL("DELETE FROM `RequestHeader`");
      db.execSQL("DELETE FROM `RequestParam`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws: the transaction ends (rolled back if not marked
      // successful), foreign keys come back on for older platforms, then the file is compacted.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full WAL checkpoint moves logged changes into the main file before VACUUM rebuilds it;
      // the cursor is closed at once because only the side effect is wanted.
      db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside an open transaction, so it is skipped while an outer caller still
      // holds one.
      if (!db.inTransaction()) {
        db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are notified of changes to exactly these three tables; a table added to the schema
    // must be listed here too.
    return new InvalidationTracker(this, "PendingRequest","RequestHeader","RequestParam");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 1 is the schema version; the two strings passed after the delegate are identity hashes
    // compared with the one stored in the file to decide whether it matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Both child tables reference PendingRequest.id with ON DELETE CASCADE, so deleting a
        // request removes its headers and params once foreign keys are enabled.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PendingRequest` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `requestedAt` INTEGER NOT NULL, `url` TEXT, `method` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `RequestHeader` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `requestId` INTEGER NOT NULL, `key` TEXT, `value` TEXT, FOREIGN KEY(`requestId`) REFERENCES `PendingRequest`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE TABLE IF NOT EXISTS `RequestParam` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT, `value` TEXT, `type` INTEGER NOT NULL, `requestId` INTEGER NOT NULL, FOREIGN KEY(`requestId`) REFERENCES `PendingRequest`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // room_master_table keeps the schema identity string so a later open can detect a changed
        // schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5517788fc2d26e4c84becfe2252df6d9\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the three entity tables are dropped; room_master_table is left in place.
        db.execSQL("DROP TABLE IF EXISTS `PendingRequest`");
        db.execSQL("DROP TABLE IF EXISTS `RequestHeader`");
        db.execSQL("DROP TABLE IF EXISTS `RequestParam`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        // mCallbacks may be null when no callbacks were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stored first so the database is available to the tracker and the callbacks that follow.
        PendingRequestDatabase_Impl.this.mDatabase = db;
        // SQLite starts every connection with foreign keys off, so without this the CASCADE
        // deletes would not happen.
        db.execSQL("PRAGMA foreign_keys = ON");
        PendingRequestDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase db) {
        // Each expected column records name, SQL type, not-null flag and primary-key position (1
        // for id, 0 otherwise); these must mirror the CREATE statements exactly or the comparison
        // below fails.
        final HashMap<String, TableInfo.Column> _columnsPendingRequest = new HashMap<String, TableInfo.Column>(4);
        _columnsPendingRequest.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPendingRequest.put("requestedAt", new TableInfo.Column("requestedAt", "INTEGER", true, 0));
        _columnsPendingRequest.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsPendingRequest.put("method", new TableInfo.Column("method", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPendingRequest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPendingRequest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPendingRequest = new TableInfo("PendingRequest", _columnsPendingRequest, _foreignKeysPendingRequest, _indicesPendingRequest);
        // Reads the schema actually in the file; equals compares columns, foreign keys and
        // indices, and any difference stops the open with both descriptions in the message.
        final TableInfo _existingPendingRequest = TableInfo.read(db, "PendingRequest");
        if (! _infoPendingRequest.equals(_existingPendingRequest)) {
          throw new IllegalStateException("Migration didn't properly handle PendingRequest(com.syvovan.android.database.entities.PendingRequest).\n"
                  + " Expected:\n" + _infoPendingRequest + "\n"
                  + " Found:\n" + _existingPendingRequest);
        }
        final HashMap<String, TableInfo.Column> _columnsRequestHeader = new HashMap<String, TableInfo.Column>(4);
        _columnsRequestHeader.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRequestHeader.put("requestId", new TableInfo.Column("requestId", "INTEGER", true, 0));
        _columnsRequestHeader.put("key", new TableInfo.Column("key", "TEXT", false, 0));
        _columnsRequestHeader.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestHeader = new HashSet<TableInfo.ForeignKey>(1);
        // Expected key: requestId to PendingRequest.id, ON DELETE CASCADE, ON UPDATE NO ACTION,
        // matching the CREATE statement.
        _foreignKeysRequestHeader.add(new TableInfo.ForeignKey("PendingRequest", "CASCADE", "NO ACTION", Arrays.asList("requestId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRequestHeader = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequestHeader = new TableInfo("RequestHeader", _columnsRequestHeader, _foreignKeysRequestHeader, _indicesRequestHeader);
        final TableInfo _existingRequestHeader = TableInfo.read(db, "RequestHeader");
        if (! _infoRequestHeader.equals(_existingRequestHeader)) {
          throw new IllegalStateException("Migration didn't properly handle RequestHeader(com.syvovan.android.database.entities.RequestHeader).\n"
                  + " Expected:\n" + _infoRequestHeader + "\n"
                  + " Found:\n" + _existingRequestHeader);
        }
        final HashMap<String, TableInfo.Column> _columnsRequestParam = new HashMap<String, TableInfo.Column>(5);
        _columnsRequestParam.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRequestParam.put("key", new TableInfo.Column("key", "TEXT", false, 0));
        _columnsRequestParam.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        _columnsRequestParam.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsRequestParam.put("requestId", new TableInfo.Column("requestId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestParam = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRequestParam.add(new TableInfo.ForeignKey("PendingRequest", "CASCADE", "NO ACTION", Arrays.asList("requestId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRequestParam = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequestParam = new TableInfo("RequestParam", _columnsRequestParam, _foreignKeysRequestParam, _indicesRequestParam);
        final TableInfo _existingRequestParam = TableInfo.read(db, "RequestParam");
        if (! _infoRequestParam.equals(_existingRequestParam)) {
          throw new IllegalStateException("Migration didn't properly handle RequestParam(com.syvovan.android.database.entities.RequestParam).\n"
                  + " Expected:\n" + _infoRequestParam + "\n"
                  + " Found:\n" + _existingRequestParam);
        }
      }
    }, "5517788fc2d26e4c84becfe2252df6d9", "b5a7d289c73586ef0d36c5d74f530cb0");
    // The underlying helper gets the configured file name and the callback above; the factory from
    // the configuration supplies the concrete SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    builder.name(config.name);
    builder.callback(_openCallback);
    return config.sqliteOpenHelperFactory.create(builder.build());
  }

  @Override
  public PendingRequestDao pendingRequestDao() {
    // Double-checked locking: once built, the fast path skips the lock, and the second check
    // inside the lock stops two threads from creating separate instances.
    if (pendingRequestDao != null) {
      return pendingRequestDao;
    } else {
      synchronized(this) {
        if(pendingRequestDao == null) {
          pendingRequestDao = new PendingRequestDaoImpl(this);
        }
        return pendingRequestDao;
      }
    }
  }

  @Override
  public ItemDao requestQueueDao() {
    // Same lazy pattern as pendingRequestDao, building a RequestHeaderDaoImpl.
    if (requestHeaderDao != null) {
      return requestHeaderDao;
    } else {
      synchronized(this) {
        if(requestHeaderDao == null) {
          requestHeaderDao = new RequestHeaderDaoImpl(this);
        }
        return requestHeaderDao;
      }
    }
  }

  @Override
  public RequestParamDao retryDao() {
    // Same lazy pattern, building a RequestParamDaoImpl.
    if (requestParamDao != null) {
      return requestParamDao;
    } else {
      synchronized(this) {
        if(requestParamDao == null) {
          requestParamDao = new RequestParamDaoImpl(this);
        }
        return requestParamDao;
      }
    }
  }
}
