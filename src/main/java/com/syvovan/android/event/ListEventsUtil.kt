/*
 * Declares an empty class with no members, constructor or behaviour.
 */
package com.syvovan.android.event

class ListEventsUtil
