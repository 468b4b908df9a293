/*
 * Shows simple alert dialogs in the app's dialog style and tracks the most recent one in a single
 * field that both methods share. showMessageDialog dismisses whatever that field still shows and
 * replaces it, while showRetryDialog leaves a dialog that is showing in place and returns. Both
 * turn literal backslash-n sequences in the message into line breaks, pin the message text to the
 * top, and log failures instead of throwing them.
 */
package com.syvovan.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.syvovan.android.R;

public class DialogManager {

    private static DialogManager instance;
    /**
     * The last dialog shown; null until the first one.
     */
    private AlertDialog dialog = null;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public AlertDialog showMessageDialog(Context context, String message, String buttonText, DialogInterface.OnClickListener listener) {
        try {
            // A null or empty message shows nothing and returns the earlier dialog, which may be
            // null or already closed.
            if (message != null && message.length() > 0) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SyvovanDialogStyle);
                builder.setCancelable(false);
                builder.setMessage(message.replace("\\n", "\n"));
                builder.setPositiveButton(buttonText, listener);
                dialog = builder.show();

                dialog.setCanceledOnTouchOutside(false);
                dialog.setCanceledOnTouchOutside(false);
                ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.TOP);
                return dialog;
            }
        } catch (Exception e) {
            Log.e("ExampleAlertDialog", e.getMessage().toString());
        }
        return dialog;
    }

    public void showOkDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        showMessageDialog(context, message, "OK", listener);
    }

    public void showRetryDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        try {
            if (message != null && message.length() > 0) {
                if (dialog != null && dialog.isShowing()) {
                    // A dialog already on screen wins; the new retry request is dropped without
                    // telling the caller.
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SyvovanDialogStyle);
                builder.setCancelable(false);
                builder.setTitle("Oops!");
                builder.setMessage(message.replace("\\n", "\n"));
                builder.setMessage(message.replace("\\n", "\n"));
                builder.setPositiveButton("Retry", listener);
                // Both buttons share one listener, which tells them apart by its which argument
                // (BUTTON_POSITIVE or BUTTON_NEGATIVE).
                builder.setNegativeButton("Cancel", listener);
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                // Stored before show so a later showMessageDialog can dismiss it.
                this.dialog = dialog;
                dialog.show();
                this.dialog.setCanceledOnTouchOutside(false);
                ((TextView) this.dialog.findViewById(android.R.id.message)).setGravity(Gravity.TOP);
            }
        } catch (Exception e) {
            Log.e("ExampleAlertDialog", e.getMessage().toString());
        }
    }
}
