/*
 * Keeps one shared Room database of pending requests with three DAOs, built under the class lock
 * on the first getInstance call and reused afterwards.
 */
package com.syvovan.android.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.syvovan.android.database.dao.ItemDao;
import com.syvovan.android.database.dao.PendingRequestDao;
import com.syvovan.android.database.dao.RequestParamDao;

public abstract class PendingRequestDatabase extends RoomDatabase {

  public abstract PendingRequestDao pendingRequestDao();

  /**
   * requestQueueDao hands out an ItemDao and retryDao a RequestParamDao, so callers reach those
   * DAOs through these method names.
   */
  public abstract ItemDao requestQueueDao();

  public abstract RequestParamDao retryDao();


  private static volatile PendingRequestDatabase instance;

  public static synchronized PendingRequestDatabase getInstance(Context context) {
    if (instance == null) {
      instance = buildDatabase(context);
    }
    return instance;
  }

  private static PendingRequestDatabase buildDatabase(Context context) {
    return Room.databaseBuilder(context, PendingRequestDatabase.class, "pending_request.db")
            .build();
  }
}
