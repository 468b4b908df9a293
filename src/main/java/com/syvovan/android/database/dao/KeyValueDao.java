/*
 * Declares reading TypedParam rows by a log info id and batch insertion that returns the new ids.
 */
package com.syvovan.android.database.dao;

import com.syvovan.android.database.entities.TypedParam;

import java.util.List;

public interface KeyValueDao {
    List<TypedParam> getByLogInfoId(int logInfoId);

    List<Long> insertAll(List<TypedParam> typedParams);
}
