/*
 * Callback for progress start and item clicks with an object and offset.
 */
package com.syvovan.android.callbacks;

public interface ProgressCallback {
  void onProgressStart();
  void onItemClick(Object object, int offset);
}
