package com.syvovan.android;

/**
 * Gestures on an image pager: a single tap (onDismiss) and an upward fling (onAccept).
 */
public interface ImageClickListener {
    void onDismiss();

    void onAccept();
}
