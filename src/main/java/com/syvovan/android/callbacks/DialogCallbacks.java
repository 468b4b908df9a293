/*
 * Declares callbacks that a dialog or screen can invoke on its host: plain messages, alerts and
 * confirmation dialogs with click listeners, activity navigation by class, refresh and completion
 * events, and handing over an EditText once it is ready.
 */
package com.syvovan.android.callbacks;

import android.content.DialogInterface;
import android.widget.EditText;

public interface DialogCallbacks {
  void showMessage(String msg);
  void onDismiss();
  void onToggled(boolean isChanged);

  void showAlert(String title, DialogInterface.OnClickListener listener);

  void onEnabledChanged(boolean hasValidState);

  void startActivityClass(Class<?> act);

  void onComplete();

  void showError(String error);

  void onRefresh();

  void showConfirmDialog(String title, String message, String positive, String negative,
                         DialogInterface.OnClickListener positiveListener);

  void navigateTo(Class<?> cls);

  void onItemChecked(ItemCheck check);

  void onEditTextReady(EditText editText);

  void onShow();
}
