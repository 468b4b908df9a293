/*
 * Carries a single title, which may be null, and has no other behaviour.
 */
package com.syvovan.android.event

class ListTitleEvent(val title: String?)
