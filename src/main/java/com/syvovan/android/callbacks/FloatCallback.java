/*
 * Callback receiving a new float value each time one changes.
 */
package com.syvovan.android.callbacks;

public interface FloatCallback {

    void onValueChanged(float value);
}
