/*
 * Keeps one process-wide Room database of cached request and response text; getInstance builds it
 * under the class lock on the first call and hands back that same object afterwards.
 */
package com.syvovan.android.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.syvovan.android.database.dao.CachedResponseDao;

public abstract class CachedResponseDatabase extends RoomDatabase {

    public abstract CachedResponseDao cachedResponseDao();

    private static volatile CachedResponseDatabase instance;

    private static CachedResponseDatabase buildDatabase(Context context) {
        RoomDatabase.Builder<CachedResponseDatabase> databaseBuilder =
                Room.databaseBuilder(context, CachedResponseDatabase.class, "cached_response.db");
        // Without a migration for a version change, Room drops and rebuilds the tables, so cached
        // rows are lost instead of the open failing.
        databaseBuilder.fallbackToDestructiveMigration();
        // The notification list reads its stored pages on the main thread.
        databaseBuilder.allowMainThreadQueries();
        return databaseBuilder.build();
    }

    public static synchronized CachedResponseDatabase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }
}
