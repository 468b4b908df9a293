package com.syvovan.android.database;

import android.content.Context;

import androidx.room.i_2;
import androidx.room.j_2;

import com.syvovan.android.database.dao.CachedResponseDao;

/**
 * Holds one shared instance backed by the file "cached_response.db".
 */
public abstract class CachedResponseDatabase extends j_2 {

    public abstract CachedResponseDao cachedResponseDao();

    private static volatile CachedResponseDatabase instance;

    private static CachedResponseDatabase buildDatabase(Context context) {
        j_2.a<CachedResponseDatabase> databaseBuilder =
                i_2.a(context, CachedResponseDatabase.class, "cached_response.db");
        databaseBuilder.b();
        return databaseBuilder.a();
    }

    /**
     * Synchronized, so the database is built at most once per process. Only the first caller's
     * context is used; later contexts are ignored.
     */
    public static synchronized CachedResponseDatabase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }
}
