/*
 * Single-method callback signalling that an action occurred, with no arguments.
 */
package com.syvovan.android.callbacks;

public interface ActionCallback {
  void onAction();
}
