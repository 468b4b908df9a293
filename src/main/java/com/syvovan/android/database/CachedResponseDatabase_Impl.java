package com.syvovan.android.database;

import androidx.room.g_2;
import androidx.room.l_2;
import androidx.room.s.d_2;

import com.syvovan.android.database.dao.CachedResponseDao;
import com.syvovan.android.database.dao.CachedResponseDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CachedResponseDatabase_Impl extends CachedResponseDatabase {
  private volatile CachedResponseDao cachedResponseDao;

  @Override
  protected d.s.a.c_2 g(androidx.room.a config) {
    l_2 _openHelper = new l_2(config, new l_2.a(4) {
      @Override
      public void a(d.s.a.b _db) {
        // AUTOINCREMENT means SQLite never reuses an id, even after rows are deleted. Both request
        // and response may be null.
        _db.E("CREATE TABLE IF NOT EXISTS `CachedResponse` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `request` TEXT, `response` TEXT)");
        _db.E("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash literal also appears as the first string after the callback object, near the
        // end of this constructor call. The two must stay identical.
        _db.E("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9384195b9b6d138f07424f71b7b7a71c\")");
      }

      @Override
      public void b(d.s.a.b _db) {
        _db.E("DROP TABLE IF EXISTS `CachedResponse`");
      }

      @Override
      protected void c(d.s.a.b _db) {
        // The list g may be null, so it is checked before iterating.
        if (CachedResponseDatabase_Impl.this.g != null) {
          int _size = CachedResponseDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            CachedResponseDatabase_Impl.this.g.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(d.s.a.b _db) {
        // The field is assigned before n(_db) and before the callback loop, so anything they reach
        // through it already sees this open database.
        CachedResponseDatabase_Impl.this.a_4 = _db;
        CachedResponseDatabase_Impl.this.n(_db);
        if (CachedResponseDatabase_Impl.this.g != null) {
          int _size = CachedResponseDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            CachedResponseDatabase_Impl.this.g.get(_i).b(_db);
          }
        }
      }

      // Rebuilds the expected shape of CachedResponse and compares it with the table found on
      // disk. The entries must agree with the CREATE statement in a(), or every open fails here.
      @Override
      protected void h(d.s.a.b _db) {
        final HashMap<String, d_2.a> _columnsCachedResponse = new HashMap<String, d_2.a>(3);
        _columnsCachedResponse.put("id", new d_2.a("id", "INTEGER", true, 1));
        _columnsCachedResponse.put("request", new d_2.a("request", "TEXT", false, 0));
        _columnsCachedResponse.put("response", new d_2.a("response", "TEXT", false, 0));
        final HashSet<d_2.b> _foreignKeysCachedResponse = new HashSet<d_2.b>(0);
        final HashSet<d_2.d_3> _indicesCachedResponse = new HashSet<d_2.d_3>(0);
        final d_2 _infoCachedResponse = new d_2("CachedResponse", _columnsCachedResponse, _foreignKeysCachedResponse, _indicesCachedResponse);
        final d_2 _existingCachedResponse = d_2.a(_db, "CachedResponse");
        // Any difference throws IllegalStateException, and the message carries both descriptions
        // for comparison.
        if (!_infoCachedResponse.equals(_existingCachedResponse)) {
          throw new IllegalStateException("Migration didn't properly handle CachedResponse(com.syvovan.android.database.entities.CachedResponse).\n"
                  + " Expected:\n" + _infoCachedResponse + "\n"
                  + " Found:\n" + _existingCachedResponse);
        }
      }
    }, "9384195b9b6d138f07424f71b7b7a71c", "f378690d8d59891881e620b5225668de");
    final d.s.a.c_2.b.a _sqliteConfigBuilder = d.s.a.c_2.b.a(config.b);
    _sqliteConfigBuilder.c(config.c);
    _sqliteConfigBuilder.b(_openHelper);
    final d.s.a.c_2.b _sqliteConfig = _sqliteConfigBuilder.a();
    return config.a.a(_sqliteConfig);
  }

  @Override
  protected g_2 f() {
    return new g_2(this, "CachedResponse");
  }

  // Removes every row. Everything in finally runs even when the delete throws.
  @Override
  public void d() {
    super.a();
    final d.s.a.b _db = super.j().o0();
    try {
      super.c();
      _db.E("DELETE FROM `CachedResponse`");
      super.s();
    } finally {
      super.h();
      // A FULL checkpoint copies the write-ahead log back into the main file. The returned cursor
      // is closed at once because only the side effect is wanted.
      _db.q0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.L0()) {
        // VACUUM rebuilds the file to give back the space freed by the delete. It is skipped
        // whenever _db.L0() is true.
        _db.E("VACUUM");
      }
    }
  }

  // Double-checked lazy creation. The volatile read avoids locking once the DAO exists, and the
  // second check under the lock ensures only one CachedResponseDaoImpl per database.
  @Override
  public com.syvovan.android.database.dao.CachedResponseDao cachedResponseDao() {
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
