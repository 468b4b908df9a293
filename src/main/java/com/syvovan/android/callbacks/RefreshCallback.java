/*
 * Single-method callback requesting a refresh, taking no arguments.
 */
package com.syvovan.android.callbacks;

public interface RefreshCallback {
  void onRefresh();
}
