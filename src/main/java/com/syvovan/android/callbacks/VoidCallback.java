/*
 * Single-method callback requesting more data to be loaded, without arguments.
 */
package com.syvovan.android.callbacks;

public interface VoidCallback {
  void onLoadMore();
}
