/*
 * VideoPlayerHolder calls onReady once the player is ready, and onOpen when playback fails.
 */
package com.syvovan.android.callback;

public interface ActionCallbacks {
    void onReady();
    void onOpen();
}
