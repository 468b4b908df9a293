/*
 * Callback reporting either a chosen ResolveInfo or a dismissal.
 */
package com.syvovan.android.callbacks;

import android.content.pm.ResolveInfo;

public interface ResolveCallback {
  void onDismissed();
  void onResolved(ResolveInfo resolveInfo);
}
