/*
 * Direction-only move event; the details activity steps its pager forward when isNext is true,
 * backward otherwise.
 */
package com.syvovan.android

data class StoryMoveEvent(val isNext: Boolean)
