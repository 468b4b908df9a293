/*
 * Persistent buffer contract: store items, count them, fetch a batch and delete rows by id.
 */
package com.syvovan.android.logging.store;

import java.util.List;

public interface LogStore<T> {

    long size();

    void add(T item);

    List<T> fetchBatch(int limit);

    void removeIds(List<Integer> ids);
}
