/*
 * Maps the errors of an RxJava subscription to user dialogs and wires the dialog buttons back to
 * retry, dismissal or a full sign-out. onError logs the throwable remotely, then picks a path by
 * exception type and, for HTTP failures, by status code. The show methods then open either a retry
 * dialog, whose buttons go through handleRetryChoice, or a plain OK dialog. Any button on the
 * session-expired dialog runs handleReloginChoice. Every show method is protected, so a subclass
 * can replace a single message without changing the routing.
 */
package com.syvovan.android.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.syvovan.android.R;
import com.syvovan.android.activities.PreAuthenticationActivity;
import com.syvovan.android.database.dao.DatabaseManager;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.prefs.AppPreferences;

import java.io.IOException;
import java.io.InterruptedIOException;


import org.json.JSONObject;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Base for callers that turn any Throwable passed to onError into a dialog. Subclasses supply
 * getContext and may override onRetry and onDialogDismissed to react to the retry dialog.
 */
public abstract class ErrorHandlingSubscriber<T> extends Subscriber<T> {
    protected AppPreferences prefs;
    protected RemoteLogger logger;
    private DialogInterface.OnClickListener retryClickListener = (dialogInterface, i) -> handleRetryChoice(dialogInterface, i);
    protected DialogInterface.OnClickListener reloginClickListener = (dialogInterface, i) -> handleReloginChoice(dialogInterface, i);

    /**
     * getContext is called from the base constructor, which runs before the subclass's own fields
     * are assigned, so getContext must not rely on them.
     */
    public ErrorHandlingSubscriber() {
        prefs = AppPreferences.getInstance();
        logger = new RemoteLogger(getContext());
    }

    /**
     * The negative button calls onDialogDismissed and the positive button calls onRetry; any other
     * button only dismisses the dialog.
     */
    private void handleRetryChoice(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        switch(i) {
            case DialogInterface.BUTTON_NEGATIVE:
                onDialogDismissed();
                break;

            case DialogInterface.BUTTON_POSITIVE:
                onRetry();
                break;
        }
    }

    /**
     * Runs for whichever button is pressed on the session-expired dialog. The database wipe runs
     * on a new thread that is not awaited, so the new activity can start before the wipe ends.
     * NEW_TASK with CLEAR_TASK replaces the existing back stack, so Back cannot return to
     * signed-in screens.
     */
    private void handleReloginChoice(DialogInterface dialogInterface, int i) {
        prefs.clearAll();
        new Thread(() -> {
            clearLocalData();
        }).start();
        ApiClient.clearCache();
        Intent intent = new Intent(getContext(), PreAuthenticationActivity.class);
        intent.putExtra("isForceRedirect", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getContext().startActivity(intent);
    }

    private void clearLocalData() {
        DatabaseManager.getInstance().clearAll(getContext());
    }

    protected void onRetry() {

    }

    protected void onDialogDismissed() {

    }

    protected abstract Context getContext();

    protected void showGenericError(Context ctx) {
        showErrorMessage(ctx, R.string.operation_failed);
    }

    /**
     * With a null context nothing is shown. Otherwise this is the path that offers retry.
     */
    protected void showErrorMessage(Context ctx, int textResId) {
        if (ctx != null) {
            DialogManager.getInstance().showRetryDialog(ctx, ctx.getString(textResId), retryClickListener);
        }
    }

    @Override
    public void onError(Throwable e) {
        Context ctx = getContext();
        e.printStackTrace();
        logger.logException(e);

        if (e instanceof IOException) {
            showNetworkError(ctx);
        } else if (e instanceof InterruptedIOException || e instanceof IllegalStateException) {
            showGenericError(ctx);
        } else if (!(e instanceof HttpException)) {
            showErrorDialog(ctx, R.string.operation_failed);
        } else {
            // We had non-2XX http error
            HttpException httpException = (HttpException) e;
            int httpResponseCode = httpException.code();
            // The request path is read from the failed response so that handleBadRequest can tell
            // auth calls apart.
            String path = httpException.response().raw().request().url().uri().getPath();
            switch (httpResponseCode) {
                case 401:
                    showSessionExpired(ctx);
                    break;

                case 400:
                    handleBadRequest(ctx, path, httpException);
                    break;

                case 404:
                    showErrorDialog(ctx, R.string.operation_failed);
                    break;

                // A 500 shows the timeout text in a retry dialog and a 429 shows the generic text
                // with retry. A 404 and any code not listed get an OK dialog without retry.
                case 500:
                    showTimeoutError(ctx);
                    break;

                case 429:
                    showErrorMessage(ctx, R.string.operation_failed);
                    break;

                default:
                    showErrorDialog(ctx, R.string.operation_failed);
                    break;
            }
        }
    }

    /**
     * On auth paths a 400 means the session is gone. On other paths the server's userMsg is shown
     * as is, so {"userMsg":"Name taken"} shows "Name taken". An empty body or one without userMsg
     * falls back to the generic retry message.
     */
    protected void handleBadRequest(Context ctx, String path, HttpException httpException) {
        if (AppUtils.isAuthRequest(path)) {
            showSessionExpired(ctx);
        } else {
            try {
                String errorBody = httpException.response().errorBody().string();
                if (!TextUtils.isEmpty(errorBody)) {
                    JSONObject jsonObject = new JSONObject(errorBody);
                    if (jsonObject.has("userMsg")) {
                        String userMsg = jsonObject.getString("userMsg");
                        DialogManager.getInstance().showOkDialog(ctx, userMsg, null);
                    } else {
                        showUnknownError(ctx);
                    }
                } else {
                    showUnknownError(ctx);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showUnknownError(ctx);
            }
        }
    }

    protected void showTimeoutError(Context ctx) {
        showErrorMessage(ctx, R.string.error_timeout);
    }

    protected void showUnknownError(Context ctx) {
        showGenericError(ctx);
    }

    protected void showNetworkError(Context ctx) {
        showGenericError(ctx);
    }

    protected void showSessionExpired(Context ctx) {
        showDialog(ctx, R.string.alert_session_expired, reloginClickListener);
    }

    protected void showErrorDialog(Context ctx, int messageId) {
        showDialog(ctx, messageId, null);
    }

    protected void showDialog(Context ctx, int messageId, DialogInterface.OnClickListener listener) {
        if (ctx != null) {
            DialogManager.getInstance().showOkDialog(ctx, ctx.getString(messageId), listener);
        }
    }
}
