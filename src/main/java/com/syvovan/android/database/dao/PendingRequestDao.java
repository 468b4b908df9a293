/*
 * Declares limited listing, counting, inserting, fetching by id and deleting by id of
 * RequestRecord rows.
 */
package com.syvovan.android.database.dao;

import com.syvovan.android.database.entities.RequestRecord;

import java.util.List;

public interface PendingRequestDao {

    List<RequestRecord> getAll(int limit);

    int count3();

    long insert(RequestRecord request);

    RequestRecord getById(long id);

    void deleteById(int id);
}
