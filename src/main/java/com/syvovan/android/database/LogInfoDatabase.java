/*
 * Keeps one shared Room database for log entries, their key-value pairs and metadata, with a DAO
 * for each, built under the class lock on the first getInstance call and reused afterwards.
 */
package com.syvovan.android.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.syvovan.android.database.dao.KeyValueDao;
import com.syvovan.android.database.dao.LogInfoDao;
import com.syvovan.android.database.dao.MetadataDao;

public abstract class LogInfoDatabase extends RoomDatabase {

  public abstract KeyValueDao keyValueDao();

  public abstract MetadataDao metadataDao();

  public abstract LogInfoDao logInfoDao();

  private static volatile LogInfoDatabase instance;

  public static synchronized LogInfoDatabase getInstance(Context context) {
    if (instance == null) {
      instance = buildDatabase(context);
    }
    return instance;
  }

  private static LogInfoDatabase buildDatabase(Context context) {
    // No migrations or destructive fallback are set on this builder.
    return Room.databaseBuilder(context, LogInfoDatabase.class, "logs_info.db")
            .build();
  }
}
