/*
 * Declares ReportRequest storage: insert returning a long, delete and fetch by id, paged fetch,
 * and count2.
 */
package com.syvovan.android.database.dao;

import com.syvovan.android.database.entities.ReportRequest;

import java.util.List;

public interface LogInfoDao {

    long insert(ReportRequest request);

    void deleteById(int id);

    ReportRequest getById(long id);

    List<ReportRequest> getPage(int page);

    int count2();
}
