/*
 * Callback reporting a feed id together with its new boolean liked state.
 */
package com.syvovan.android.callbacks;

public interface ToggleCallback {
  void onToggle(String feedId, boolean liked);
}
