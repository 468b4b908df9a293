package com.syvovan.android;

/**
 * The custom views' attribute arrays (R.styleable), under the names the views read them by.
 */
public final class StyleableAttrs {

    /**
     * SyvovanSwipeRefreshLayout: index 0 is the pull animation (a raw Lottie resource).
     */
    public static final int[] fontPathAttrs = R.styleable.SyvovanSwipeRefreshLayout;

    /**
     * SyvovanProgressDialog: index 0 is the spinner size in dp.
     */
    public static final int[] tabLayoutAttrs = R.styleable.SyvovanProgressDialog;

    private StyleableAttrs() {
    }
}
