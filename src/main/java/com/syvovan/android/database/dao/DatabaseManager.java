/*
 * Stores app state as JSON strings in the cached-response table, one KeyResponse row per string
 * key, and reads them back with Gson. Notifications share one row under "notifications", while
 * each catalog Category sits under its relUrl. Every write goes through saveCachedResponse, which
 * updates an existing key and inserts a new one, and removal only blanks the text. clearAll
 * instead empties all tables of three databases.
 */
package com.syvovan.android.database.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvovan.android.SyvovanApplication;
import com.syvovan.android.api.data.Notification2;
import com.syvovan.android.api.data.model.Category;
import com.syvovan.android.database.CachedResponseDatabase;
import com.syvovan.android.database.LogInfoDatabase;
import com.syvovan.android.database.PendingRequestDatabase;
import com.syvovan.android.database.entities.KeyResponse;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {

    private static DatabaseManager instance;

    public static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /**
     * Entries are kept newest first, as one JSON list in the response cache under "notifications".
     */
    public void addEntry(Notification2 entry) {
        // The whole list is parsed, prepended to and written back, so with [B, A] stored, adding C
        // saves [C, B, A].
        List<Notification2> entries = getEntries();
        entries.add(0, entry);
        saveCachedResponse(SyvovanApplication.getInstance(), new KeyResponse("notifications", new Gson().toJson(entries)));
    }

    public List<Notification2> getEntries() {
        KeyResponse cached = getCachedResponse(SyvovanApplication.getInstance(), "notifications");
        // A missing row and a blanked row both give a new mutable list that addEntry can prepend
        // to.
        if (cached == null || cached.response == null) {
            return new ArrayList<>();
        }
        // The TypeToken subclass gives Gson the element type, so the items come back as
        // Notification2 objects.
        return new Gson().fromJson(cached.response, new TypeToken<List<Notification2>>() {
        }.getType());
    }

    /**
     * Keeps the last good copy of a category page, keyed by its relUrl.
     */
    public void saveHeader(com.syvovan.android.api.data.catalog.Category header) {
        saveCachedResponse(SyvovanApplication.getInstance(), new KeyResponse(header.relUrl, new Gson().toJson(header)));
    }

    public com.syvovan.android.api.data.catalog.Category getHeader(String key) {
        KeyResponse cached = getCachedResponse(SyvovanApplication.getInstance(), key);
        // A blanked row hands Gson a null string, which also yields null.
        return cached == null ? null : new Gson().fromJson(cached.response, com.syvovan.android.api.data.catalog.Category.class);
    }

    public Category getResult(String key) {
        return null;
    }

    public KeyResponse getCachedResponse(Context context, String requestUrl) {
        CachedResponseDao cachedResponseDao = CachedResponseDatabase.getInstance(context).cachedResponseDao();
        return cachedResponseDao.getByRequest(requestUrl);
    }

    public void saveCachedResponse(Context context, KeyResponse cachedResponse) {
        CachedResponseDatabase cachedResponseDatabase = CachedResponseDatabase.getInstance(context);
        CachedResponseDao cachedResponseDao = cachedResponseDatabase.cachedResponseDao();

        // An existing row keeps its other fields and takes only the new response, and the passed
        // object is inserted only when the key is new.
        KeyResponse existing = cachedResponseDao.getByRequest(cachedResponse.request);
        if (existing != null) {
            existing.response = cachedResponse.response;
            cachedResponseDao.update(existing);
            return;
        }
        cachedResponseDao.insert(cachedResponse);
    }

    /**
     * The DAO deletes nothing, so the row stays with an empty response.
     */
    public void removeCachedResponse(String requestUrl) {
        CachedResponseDao cachedResponseDao = CachedResponseDatabase.getInstance(SyvovanApplication.getInstance()).cachedResponseDao();
        KeyResponse existing = cachedResponseDao.getByRequest(requestUrl);
        if (existing != null) {
            existing.response = null;
            cachedResponseDao.update(existing);
        }
    }

    /**
     * Clears the stored notifications.
     */
    public void clearCache() {
        // Uses the same key as getEntries, which then returns an empty list.
        removeCachedResponse("notifications");
    }

    public void clearAll(Context context) {
        // If one clear throws, the databases after it are left as they were.
        LogInfoDatabase.getInstance(context).clearAllTables();
        PendingRequestDatabase.getInstance(context).clearAllTables();
        CachedResponseDatabase.getInstance(context).clearAllTables();
    }
}
