/*
 * Single-method callback delivering one string value.
 */
package com.syvovan.android.callbacks;

public interface TextCallback {
  void onValue(String text);
}
