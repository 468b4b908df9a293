/*
 * Callback reporting that an item was selected or that selection was cleared.
 */
package com.syvovan.android.callbacks;

public interface SelectionCallback {
  void onItemSelected();
  void onItemClear();
}
