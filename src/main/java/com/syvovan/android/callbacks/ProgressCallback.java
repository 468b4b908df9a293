package com.syvovan.android.callbacks;

/**
 * Signals that progress began, then delivers an object with its offset.
 */
public interface ProgressCallback {
  void onProgressStart();
  void onProgress(Object object, int offset);
}
