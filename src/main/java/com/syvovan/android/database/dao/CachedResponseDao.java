/*
 * Declares lookup by request string plus insert and update of KeyResponse rows.
 */
package com.syvovan.android.database.dao;

import com.syvovan.android.database.entities.KeyResponse;

public interface CachedResponseDao {
    KeyResponse getByRequest(String request);


    void insert(KeyResponse keyResponse);

    void update(KeyResponse keyResponse);
}
