/*
 * Event pairing a PlaybackState with a screen hash that may be null.
 */
package com.syvovan.android

import com.syvovan.android.channels.PlaybackState

data class StoryProgressEvent(val state: PlaybackState, val screenHash: Int?)
