/*
 * Declares batch insert of RequestParam rows and lookup of all rows belonging to one request id.
 */
package com.syvovan.android.database.dao;

import com.syvovan.android.database.entities.RequestParam;

import java.util.List;

public interface RequestParamDao {

  List<Long> insert(List<RequestParam> RequestParam);

  List<RequestParam> getByRequestId(int requestId);
}
