/*
 * Concrete Room database behind LogInfoDatabase, holding LogInfo rows plus KeyValue and Metadata
 * rows that point back at them through logInfoId. createOpenHelper hands a RoomOpenHelper delegate
 * to the configured helper factory; its hooks create, drop and check the three tables, and onOpen
 * turns on foreign key enforcement so deleting a LogInfo row removes its children. clearAllTables
 * empties all three inside one transaction without foreign key checks failing partway, and each
 * DAO accessor builds its DAO once per database object.
 */
package com.syvovan.android.database;

import android.os.Build;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import com.syvovan.android.database.dao.KeyValueDao;
import com.syvovan.android.database.dao.KeyValueDaoImpl;
import com.syvovan.android.database.dao.LogInfoDao;
import com.syvovan.android.database.dao.LogInfoDaoImpl;
import com.syvovan.android.database.dao.MetadataDao;
import com.syvovan.android.database.dao.MetadataDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LogInfoDatabase_Impl extends LogInfoDatabase {
  // Each DAO field is volatile so a thread that reads a non-null value outside the lock sees the
  // DAO fully constructed.
  private volatile LogInfoDao logInfoDao;

  private volatile KeyValueDao keyValueDao;

  private volatile MetadataDao metadataDao;

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
    // Schema version 1; with no migrations or destructive fallback set in LogInfoDatabase, a
    // stored file with another version makes the open fail.
    RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // id is an AUTOINCREMENT key, so SQLite does not reuse the id of a deleted row; apart from
        // id, elapsedTime is the only column that cannot hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LogInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` TEXT, `level` TEXT, `message` TEXT, `status` TEXT, `userId` TEXT, `deviceId` TEXT, `activity` TEXT, `actor` TEXT, `elapsedTime` INTEGER NOT NULL)");
        // Each KeyValue row belongs to one LogInfo row through logInfoId, and Metadata below works
        // the same way; with enforcement on, deleting LogInfo id 7 also deletes every KeyValue and
        // Metadata row whose logInfoId is 7.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `KeyValue` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT, `value` TEXT, `type` INTEGER NOT NULL, `logInfoId` INTEGER NOT NULL, FOREIGN KEY(`logInfoId`) REFERENCES `LogInfo`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Metadata` (`logInfoId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` TEXT, `uid` TEXT, `application` TEXT, `osVersion` TEXT, `appVersion` TEXT, FOREIGN KEY(`logInfoId`) REFERENCES `LogInfo`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity string that is also passed to RoomOpenHelper after the
        // delegate; the two must stay equal for the open check to pass.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9fef50d4de5582dc26d9e2ddeda0d9c2\")");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `LogInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `KeyValue`");
        _db.execSQL("DROP TABLE IF EXISTS `Metadata`");
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (LogInfoDatabase_Impl.this.mCallbacks != null) {
          int _size = LogInfoDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            LogInfoDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        LogInfoDatabase_Impl.this.mDatabase = _db;
        // SQLite leaves foreign keys off per connection by default. Without this, the cascades and
        // reference checks in the CREATE statements never fire. It runs before internalInitInvalidationTracker(_db) and the
        // callbacks, so they already see enforcement.
        _db.execSQL("PRAGMA foreign_keys = ON");
        LogInfoDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (LogInfoDatabase_Impl.this.mCallbacks != null) {
          int _size = LogInfoDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            LogInfoDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The three tables are checked in turn and the first mismatch throws, naming that table
        // with its expected and found layouts. For LogInfo, only id (key position 1) and
        // elapsedTime are marked not null, matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsLogInfo = new HashMap<String, TableInfo.Column>(10);
        _columnsLogInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLogInfo.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0));
        _columnsLogInfo.put("level", new TableInfo.Column("level", "TEXT", false, 0));
        _columnsLogInfo.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsLogInfo.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsLogInfo.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsLogInfo.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0));
        _columnsLogInfo.put("activity", new TableInfo.Column("activity", "TEXT", false, 0));
        _columnsLogInfo.put("actor", new TableInfo.Column("actor", "TEXT", false, 0));
        _columnsLogInfo.put("elapsedTime", new TableInfo.Column("elapsedTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogInfo = new TableInfo("LogInfo", _columnsLogInfo, _foreignKeysLogInfo, _indicesLogInfo);
        final TableInfo _existingLogInfo = TableInfo.read(_db, "LogInfo");
        if (!_infoLogInfo.equals(_existingLogInfo)) {
          throw new IllegalStateException("Migration didn't properly handle LogInfo(com.syvovan.android.database.entities.LogInfo).\n"
                  + " Expected:\n" + _infoLogInfo + "\n"
                  + " Found:\n" + _existingLogInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsKeyValue = new HashMap<String, TableInfo.Column>(5);
        _columnsKeyValue.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsKeyValue.put("key", new TableInfo.Column("key", "TEXT", false, 0));
        _columnsKeyValue.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        _columnsKeyValue.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsKeyValue.put("logInfoId", new TableInfo.Column("logInfoId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKeyValue = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are parent table, on-delete action, on-update action, child
        // columns and parent columns, mirroring the KeyValue CREATE clause; a change on either
        // side must be made on both.
        _foreignKeysKeyValue.add(new TableInfo.ForeignKey("LogInfo", "CASCADE", "NO ACTION",Arrays.asList("logInfoId"),Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesKeyValue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKeyValue = new TableInfo("KeyValue", _columnsKeyValue, _foreignKeysKeyValue, _indicesKeyValue);
        final TableInfo _existingKeyValue = TableInfo.read(_db, "KeyValue");
        if (!_infoKeyValue.equals(_existingKeyValue)) {
          throw new IllegalStateException("Migration didn't properly handle KeyValue(com.syvovan.android.database.entities.KeyValue).\n"
                  + " Expected:\n" + _infoKeyValue + "\n"
                  + " Found:\n" + _existingKeyValue);
        }
        final HashMap<String, TableInfo.Column> _columnsMetadata = new HashMap<String, TableInfo.Column>(7);
        // Metadata lists logInfoId before id, as in its CREATE statement; the map is keyed by
        // name, so order does not affect the comparison.
        _columnsMetadata.put("logInfoId", new TableInfo.Column("logInfoId", "INTEGER", true, 0));
        _columnsMetadata.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMetadata.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0));
        _columnsMetadata.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsMetadata.put("application", new TableInfo.Column("application", "TEXT", false, 0));
        _columnsMetadata.put("osVersion", new TableInfo.Column("osVersion", "TEXT", false, 0));
        _columnsMetadata.put("appVersion", new TableInfo.Column("appVersion", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMetadata = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMetadata.add(new TableInfo.ForeignKey("LogInfo", "CASCADE", "NO ACTION",Arrays.asList("logInfoId"),Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMetadata = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMetadata = new TableInfo("Metadata", _columnsMetadata, _foreignKeysMetadata, _indicesMetadata);
        final TableInfo _existingMetadata = TableInfo.read(_db, "Metadata");
        if (!_infoMetadata.equals(_existingMetadata)) {
          throw new IllegalStateException("Migration didn't properly handle Metadata(com.syvovan.android.database.entities.Metadata).\n"
                  + " Expected:\n" + _infoMetadata + "\n"
                  + " Found:\n" + _existingMetadata);
        }
      }
    }, "9fef50d4de5582dc26d9e2ddeda0d9c2", "d86c046ec05d92763ff471e865e0777d");
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openHelper);
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // All three tables are tracked, so a write to any of them notifies observers registered for
    // that table.
    return new InvalidationTracker(this, "LogInfo","KeyValue","Metadata");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // On API 21 and later, foreign key checks are deferred to commit inside the transaction; older
    // versions switch enforcement off around it instead.
    boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        // SQLite ignores changes to foreign_keys while a transaction is open. That is why this
        // runs before super.beginTransaction() and is undone only after super.endTransaction().
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }

      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // When foreign keys are on, this delete cascades into KeyValue and Metadata; when they are
      // off (before API 21) nothing cascades, so the two following deletes are what empty the
      // child tables.
      _db.execSQL("DELETE FROM `LogInfo`");
      _db.execSQL("DELETE FROM `KeyValue`");
      _db.execSQL("DELETE FROM `Metadata`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally so a failed delete rolls back instead of leaving the
      // transaction open; without setTransactionSuccessful having run, nothing is committed.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // Runs even when a delete threw, so enforcement is back on for later writes through this
        // connection.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped if one is still open here, for
      // example an outer transaction the caller began.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public KeyValueDao keyValueDao() {
    // Double-checked creation, as in the other two accessors: the unlocked read returns an
    // existing DAO, and the recheck under synchronized(this) keeps two threads from both building
    // one.
    if (keyValueDao != null) {
      return keyValueDao;
    } else {
      synchronized(this) {
        if(keyValueDao == null) {
          keyValueDao = new KeyValueDaoImpl(this);
        }
        return keyValueDao;
      }
    }
  }

  @Override
  public LogInfoDao logInfoDao() {
    if (logInfoDao != null) {
      return logInfoDao;
    } else {
      synchronized(this) {
        if(logInfoDao == null) {
          logInfoDao = new LogInfoDaoImpl(this);
        }
        return logInfoDao;
      }
    }
  }

  @Override
  public MetadataDao metadataDao() {
    if (metadataDao != null) {
      return metadataDao;
    } else {
      synchronized(this) {
        if(metadataDao == null) {
          metadataDao = new MetadataDaoImpl(this);
        }
        return metadataDao;
      }
    }
  }
}
