/*
 * Declares a holder whose stories getter throws NullPointerException on each read, so no list is
 * ever returned.
 */
package com.syvovan.android

import com.syvovan.android.api.data.feed.Shortcut

class StoryListHolder {
    val stories: List<Shortcut>
        get() {
            throw NullPointerException()
        }

}
