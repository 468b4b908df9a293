/*
 * Event holding only a direction flag, isNext.
 */
package com.syvovan.android

data class ViewPagerMoveNextEvent(val isNext: Boolean)
