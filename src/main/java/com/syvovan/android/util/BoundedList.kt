/*
 * Keeps at most capacity items, dropping the oldest one when an add would go past that limit, and
 * can render the kept items as one comma-separated string.
 */
package com.syvovan.android.util

import java.util.LinkedList

class BoundedList<T> constructor(
    private val capacity: Int
) {

    private val items = LinkedList<T>()

    fun joinElements(): String {
        var result = ""
        try {
            for (item in items) {
                item?.let {
                    result += (if (result.isNotEmpty()) ", " else "") + it.toString()
                }
            }
        } catch (ignored: Exception) {
        }
        return result;
    }

    fun addBounded(item: T) {
        // With capacity 3 holding a, b, c, adding d polls a first, which leaves b, c, d.
        if (items.count() >= capacity)
            items.poll()
        items.add(item)
    }
}
