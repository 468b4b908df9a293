/*
 * Queried for a checked state; passed to DialogCallbacks.onItemChecked.
 */
package com.syvovan.android.callbacks;

public interface ItemCheck {
  boolean isChecked();
}
