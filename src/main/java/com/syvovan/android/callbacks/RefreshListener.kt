/*
 * Declares a no-argument onRefresh callback for listeners to implement.
 */
package com.syvovan.android.callbacks

interface RefreshListener {
    fun onRefresh()
}
