/*
 * Callback receiving the int index of a selected item.
 */
package com.syvovan.android.callbacks;

public interface IndexCallback {
    void onSelected(int index);
}
