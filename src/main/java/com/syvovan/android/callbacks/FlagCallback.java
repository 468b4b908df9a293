/*
 * Callback reporting a boolean value change together with its string key.
 */
package com.syvovan.android.callbacks;

public interface FlagCallback {
    void onChanged(String key, boolean value);
}
