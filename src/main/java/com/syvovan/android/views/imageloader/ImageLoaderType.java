/*
 * Gives the progress animation size in dp: SMALL 15, INTERMEDIATE 25, and BIG 38 through the
 * default branch.
 */
package com.syvovan.android.views.imageloader;

public enum ImageLoaderType {

    SMALL, BIG, INTERMEDIATE;

    public int getLoaderSize() {
        switch (this) {

            case INTERMEDIATE:
                return 25;

            case SMALL:
                return 15;

            default:
                return 38;
        }
    }
}
