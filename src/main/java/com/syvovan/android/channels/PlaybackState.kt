/*
 * Names three playback states: starting, resuming and pausing.
 */
package com.syvovan.android.channels

enum class PlaybackState {
    START,

    RESUME,

    PAUSE
}
