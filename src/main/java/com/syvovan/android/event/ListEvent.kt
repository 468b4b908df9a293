/*
 * Holds one list-item event: its type, item id, selection state and list id.
 */
package com.syvovan.android.event

class ListEvent(val eventType: String, val itemId: String, val isSelected: Boolean, val listId: String)
