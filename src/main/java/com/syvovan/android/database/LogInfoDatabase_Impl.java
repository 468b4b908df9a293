package com.syvovan.android.database;

import android.os.Build;

import androidx.room.g_2;
import androidx.room.l_2;
import androidx.room.s.d_2;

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
  private volatile LogInfoDao logInfoDao;

  private volatile KeyValueDao keyValueDao;

  private volatile MetadataDao metadataDao;

  @Override
  protected d.s.a.c_2 g(androidx.room.a config) {
    l_2 _openHelper = new l_2(config, new l_2.a(1) {
      @Override
      public void a(d.s.a.b _db) {
        // LogInfo is the parent table; KeyValue and Metadata point to its id. elapsedTime is NOT
        // NULL, so every row needs a value.
        _db.E("CREATE TABLE IF NOT EXISTS `LogInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` TEXT, `level` TEXT, `message` TEXT, `status` TEXT, `userId` TEXT, `deviceId` TEXT, `activity` TEXT, `actor` TEXT, `elapsedTime` INTEGER NOT NULL)");
        // ON DELETE CASCADE removes a log's key-value rows with it, but only while foreign keys
        // are enabled on the connection.
        _db.E("CREATE TABLE IF NOT EXISTS `KeyValue` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT, `value` TEXT, `type` INTEGER NOT NULL, `logInfoId` INTEGER NOT NULL, FOREIGN KEY(`logInfoId`) REFERENCES `LogInfo`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Metadata cascades from LogInfo the same way as KeyValue.
        _db.E("CREATE TABLE IF NOT EXISTS `Metadata` (`logInfoId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` TEXT, `uid` TEXT, `application` TEXT, `osVersion` TEXT, `appVersion` TEXT, FOREIGN KEY(`logInfoId`) REFERENCES `LogInfo`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.E("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.E("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9fef50d4de5582dc26d9e2ddeda0d9c2\")");
      }

      @Override
      public void b(d.s.a.b _db) {
        _db.E("DROP TABLE IF EXISTS `LogInfo`");
        _db.E("DROP TABLE IF EXISTS `KeyValue`");
        _db.E("DROP TABLE IF EXISTS `Metadata`");
      }

      @Override
      protected void c(d.s.a.b _db) {
        if (LogInfoDatabase_Impl.this.g != null) {
          int _size = LogInfoDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            LogInfoDatabase_Impl.this.g.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(d.s.a.b _db) {
        LogInfoDatabase_Impl.this.a_4 = _db;
        // SQLite leaves foreign keys off per connection by default. Without this, the cascades and
        // reference checks in the CREATE statements never fire. It runs before n(_db) and the
        // callbacks, so they already see enforcement.
        _db.E("PRAGMA foreign_keys = ON");
        LogInfoDatabase_Impl.this.n(_db);
        if (LogInfoDatabase_Impl.this.g != null) {
          int _size = LogInfoDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            LogInfoDatabase_Impl.this.g.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void h(d.s.a.b _db) {
        final HashMap<String, d_2.a> _columnsLogInfo = new HashMap<String, d_2.a>(10);
        _columnsLogInfo.put("id", new d_2.a("id", "INTEGER", true, 1));
        _columnsLogInfo.put("timestamp", new d_2.a("timestamp", "TEXT", false, 0));
        _columnsLogInfo.put("level", new d_2.a("level", "TEXT", false, 0));
        _columnsLogInfo.put("message", new d_2.a("message", "TEXT", false, 0));
        _columnsLogInfo.put("status", new d_2.a("status", "TEXT", false, 0));
        _columnsLogInfo.put("userId", new d_2.a("userId", "TEXT", false, 0));
        _columnsLogInfo.put("deviceId", new d_2.a("deviceId", "TEXT", false, 0));
        _columnsLogInfo.put("activity", new d_2.a("activity", "TEXT", false, 0));
        _columnsLogInfo.put("actor", new d_2.a("actor", "TEXT", false, 0));
        _columnsLogInfo.put("elapsedTime", new d_2.a("elapsedTime", "INTEGER", true, 0));
        final HashSet<d_2.b> _foreignKeysLogInfo = new HashSet<d_2.b>(0);
        final HashSet<d_2.d_3> _indicesLogInfo = new HashSet<d_2.d_3>(0);
        final d_2 _infoLogInfo = new d_2("LogInfo", _columnsLogInfo, _foreignKeysLogInfo, _indicesLogInfo);
        final d_2 _existingLogInfo = d_2.a(_db, "LogInfo");
        if (!_infoLogInfo.equals(_existingLogInfo)) {
          throw new IllegalStateException("Migration didn't properly handle LogInfo(com.syvovan.android.database.entities.LogInfo).\n"
                  + " Expected:\n" + _infoLogInfo + "\n"
                  + " Found:\n" + _existingLogInfo);
        }
        final HashMap<String, d_2.a> _columnsKeyValue = new HashMap<String, d_2.a>(5);
        _columnsKeyValue.put("id", new d_2.a("id", "INTEGER", true, 1));
        _columnsKeyValue.put("key", new d_2.a("key", "TEXT", false, 0));
        _columnsKeyValue.put("value", new d_2.a("value", "TEXT", false, 0));
        _columnsKeyValue.put("type", new d_2.a("type", "INTEGER", true, 0));
        _columnsKeyValue.put("logInfoId", new d_2.a("logInfoId", "INTEGER", true, 0));
        final HashSet<d_2.b> _foreignKeysKeyValue = new HashSet<d_2.b>(1);
        // The "CASCADE" and "NO ACTION" arguments mirror ON DELETE CASCADE and ON UPDATE NO ACTION
        // in the CREATE statement.
        _foreignKeysKeyValue.add(new d_2.b("LogInfo", "CASCADE", "NO ACTION",Arrays.asList("logInfoId"),Arrays.asList("id")));
        final HashSet<d_2.d_3> _indicesKeyValue = new HashSet<d_2.d_3>(0);
        final d_2 _infoKeyValue = new d_2("KeyValue", _columnsKeyValue, _foreignKeysKeyValue, _indicesKeyValue);
        final d_2 _existingKeyValue = d_2.a(_db, "KeyValue");
        if (!_infoKeyValue.equals(_existingKeyValue)) {
          throw new IllegalStateException("Migration didn't properly handle KeyValue(com.syvovan.android.database.entities.KeyValue).\n"
                  + " Expected:\n" + _infoKeyValue + "\n"
                  + " Found:\n" + _existingKeyValue);
        }
        final HashMap<String, d_2.a> _columnsMetadata = new HashMap<String, d_2.a>(7);
        _columnsMetadata.put("logInfoId", new d_2.a("logInfoId", "INTEGER", true, 0));
        _columnsMetadata.put("id", new d_2.a("id", "INTEGER", true, 1));
        _columnsMetadata.put("deviceId", new d_2.a("deviceId", "TEXT", false, 0));
        _columnsMetadata.put("uid", new d_2.a("uid", "TEXT", false, 0));
        _columnsMetadata.put("application", new d_2.a("application", "TEXT", false, 0));
        _columnsMetadata.put("osVersion", new d_2.a("osVersion", "TEXT", false, 0));
        _columnsMetadata.put("appVersion", new d_2.a("appVersion", "TEXT", false, 0));
        final HashSet<d_2.b> _foreignKeysMetadata = new HashSet<d_2.b>(1);
        _foreignKeysMetadata.add(new d_2.b("LogInfo", "CASCADE", "NO ACTION",Arrays.asList("logInfoId"),Arrays.asList("id")));
        final HashSet<d_2.d_3> _indicesMetadata = new HashSet<d_2.d_3>(0);
        final d_2 _infoMetadata = new d_2("Metadata", _columnsMetadata, _foreignKeysMetadata, _indicesMetadata);
        final d_2 _existingMetadata = d_2.a(_db, "Metadata");
        if (!_infoMetadata.equals(_existingMetadata)) {
          throw new IllegalStateException("Migration didn't properly handle Metadata(com.syvovan.android.database.entities.Metadata).\n"
                  + " Expected:\n" + _infoMetadata + "\n"
                  + " Found:\n" + _existingMetadata);
        }
      }
    }, "9fef50d4de5582dc26d9e2ddeda0d9c2", "d86c046ec05d92763ff471e865e0777d");
    final d.s.a.c_2.b.a _sqliteConfigBuilder = d.s.a.c_2.b.a(config.b);
    _sqliteConfigBuilder.c(config.c);
    _sqliteConfigBuilder.b(_openHelper);
    final d.s.a.c_2.b _sqliteConfig = _sqliteConfigBuilder.a();
    return config.a.a(_sqliteConfig);
  }

  @Override
  protected g_2 f() {
    // All three table names are passed, so each table is covered.
    return new g_2(this, "LogInfo","KeyValue","Metadata");
  }

  // Empties all three tables.
  @Override
  public void d() {
    super.a();
    final d.s.a.b _db = super.j().o0();
    // Lollipop is API 21. From that level the checks are deferred; below it, foreign keys are
    // switched off around the deletes instead.
    boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        // SQLite ignores changes to foreign_keys while a transaction is open. That is why this
        // runs before super.c() and is undone only after super.h().
        _db.E("PRAGMA foreign_keys = FALSE");
      }

      super.c();
      if (_supportsDeferForeignKeys) {
        // Deferred checks run at commit, so the deletes may go parent first. SQLite switches
        // defer_foreign_keys off again at the end of each transaction, so finally does not restore
        // it.
        _db.E("PRAGMA defer_foreign_keys = TRUE");
      }
      // Deleting LogInfo first lets the cascade clear child rows where it applies. The explicit
      // deletes below catch whatever remains, for example when foreign keys were off.
      _db.E("DELETE FROM `LogInfo`");
      _db.E("DELETE FROM `KeyValue`");
      _db.E("DELETE FROM `Metadata`");
      super.s();
    } finally {
      super.h();
      if (!_supportsDeferForeignKeys) {
        // Restores enforcement even if a delete threw.
        _db.E("PRAGMA foreign_keys = TRUE");
      }
      _db.q0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.L0()) {
        _db.E("VACUUM");
      }
    }
  }

  // Same double-checked lazy creation as the other accessors, giving at most one DAO object per
  // database.
  @Override
  public KeyValueDao keyValueDao() {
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
