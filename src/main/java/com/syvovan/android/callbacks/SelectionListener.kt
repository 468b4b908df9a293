/*
 * Declares a callback that receives a selected item's name as a string.
 */
package com.syvovan.android.callbacks

interface SelectionListener {
    fun onSelected(name:String)
}
