/*
 * Callback delivering either a string response on success or a failure message.
 */
package com.syvovan.android.callbacks;

public interface StringCallback {
    void onSuccess(String response);
    void onFailure(String message);
}
