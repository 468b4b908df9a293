/*
 * Callback for list item moves between positions and dismissals by position.
 */
package com.syvovan.android.callbacks;

public interface MoveCallback {
  boolean onItemMove(int fromPosition, int toPosition);
  void onItemDismiss(int position);
}
