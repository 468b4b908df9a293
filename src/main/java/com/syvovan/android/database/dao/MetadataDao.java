/*
 * Declares inserting a DeviceInfo and fetching one by an int logInfoId.
 */
package com.syvovan.android.database.dao;

import com.syvovan.android.database.entities.DeviceInfo;

public interface MetadataDao {

    long insert(DeviceInfo s);

    DeviceInfo getByLogInfoId(int id);
}
