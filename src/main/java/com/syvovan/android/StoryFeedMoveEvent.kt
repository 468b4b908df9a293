/*
 * Event giving a move direction, next when isNext is true, plus a screen hash that may be null.
 */
package com.syvovan.android

data class StoryFeedMoveEvent(val isNext: Boolean, val screenHash: Int?)
