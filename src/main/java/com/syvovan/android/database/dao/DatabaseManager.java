package com.syvovan.android.database.dao;

import android.content.Context;

import com.syvovan.android.api.data.Notification2;
import com.syvovan.android.api.data.headers.Header;
import com.syvovan.android.api.data.model.Category;
import com.syvovan.android.database.CachedResponseDatabase;
import com.syvovan.android.database.LogInfoDatabase;
import com.syvovan.android.database.PendingRequestDatabase;
import com.syvovan.android.database.entities.KeyResponse;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {

    private static DatabaseManager instance;

    /**
     * Created on the first call and reused by every later call.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public void addEntry(Notification2 entry) {
    }

    public List<Notification2> getEntries() {
        return new ArrayList<>();
    }

    public void saveHeader(Header header) {
    }

    public Header getHeader(String key) {
        return null;
    }

    public Category getResult(String key) {
        return null;
    }

    public KeyResponse getCachedResponse(Context context, String requestUrl) {
        CachedResponseDao cachedResponseDao = CachedResponseDatabase.getInstance(context).cachedResponseDao();
        return cachedResponseDao.getByRequest(requestUrl);
    }

    /**
     * Keeps one row per request. When a row for cachedResponse.request already exists, only its
     * response is replaced and the rest of cachedResponse is ignored. Otherwise the whole object
     * is inserted. The lookup and the write are separate calls.
     */
    public void saveCachedResponse(Context context, KeyResponse cachedResponse) {
        CachedResponseDatabase cachedResponseDatabase = CachedResponseDatabase.getInstance(context);
        CachedResponseDao cachedResponseDao = cachedResponseDatabase.cachedResponseDao();

        KeyResponse existing = cachedResponseDao.getByRequest(cachedResponse.request);
        if (existing != null) {
            existing.response = cachedResponse.response;
            cachedResponseDao.update(existing);
            return;
        }
        cachedResponseDao.insert(cachedResponse);
    }

    public void removeCachedResponse(String requestUrl) {
    }

    public void clearCache() {
    }

    public void clearAll(Context context) {
        LogInfoDatabase.getInstance(context).d();
        PendingRequestDatabase.getInstance(context).d();
        CachedResponseDatabase.getInstance(context).d();
    }
}
