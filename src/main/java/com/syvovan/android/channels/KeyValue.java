/*
 * Mutable pair of two public strings, a key and its value.
 */
package com.syvovan.android.channels;

public class KeyValue {
  public String key;
  public String value;
  public KeyValue(String key, String value) {
    this.key = key;
    this.value = value;
  }
}
