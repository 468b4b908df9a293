/*
 * Declares fetching RequestHeader rows by an int and inserting lists of them.
 */
package com.syvovan.android.database.dao;

import com.syvovan.android.database.entities.RequestHeader;

import java.util.List;

public interface ItemDao {

    List<RequestHeader> getAll(int id);

    List<Long> insertAll(List<RequestHeader> s);
}
