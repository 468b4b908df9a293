package com.syvovan.android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.syvovan.android.activities.MainActivity;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.DialogManager;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's fragments: the stored preferences, the hosting screen, the loading indicator,
 * toasts, dialogs, navigation and the requests that end with the fragment.
 */
public class BaseFragment extends Fragment {

    /**
     * The hosting screen, while attached to a BaseActivity.
     */
    protected BaseActivity host;
    protected AppPreferences preferences = AppPreferences.getInstance();
    protected AppPreferences prefManager = preferences;
    protected AppPreferences sessionManager = preferences;

    private CompositeSubscription subscriptions = new CompositeSubscription();
    private String screenName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            host = (BaseActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onDestroy() {
        subscriptions.clear();
        super.onDestroy();
    }

    protected String getScreenName() {
        return screenName != null ? screenName : getClass().getSimpleName();
    }

    /**
     * Also the host toolbar's title.
     */
    protected void setScreenName(String screenName) {
        this.screenName = screenName;
        if (host != null) {
            host.setToolbarTitle(screenName);
        }
    }

    /**
     * Called when a list view is ready to be tracked; subclasses register their views here.
     */
    protected void registerView() {
    }

    /**
     * Back navigation asks the fragment first: true means the fragment handled it.
     */
    public boolean isNavigationEnabled() {
        return false;
    }

    // Loading indicator: the fragments start a load with dismissDialogs() and end it with
    // showProgress(); by default both go to the host's overlay.

    protected void dismissDialogs() {
        if (host != null) {
            host.showProgress();
        }
    }

    protected void showProgress() {
        if (host != null) {
            host.resetProgress();
        }
    }

    /**
     * Shows or hides the host toolbar's back button.
     */
    protected void setProgressVisible(boolean visible) {
        if (host != null) {
            host.setProgressVisible(visible);
        }
    }

    /**
     * Hides the soft keyboard.
     */
    protected void hideProgress() {
        View view = getView();
        if (view != null && getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void clearSubscriptions() {
        subscriptions.clear();
    }

    protected void navigateTo(Class<?> activity) {
        startActivity(new Intent(getActivity(), activity));
    }

    /**
     * Opens home as the only screen of the task.
     */
    protected void openMainScreen() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    protected void showToast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToastRes(int messageRes) {
        showToast(getString(messageRes));
    }

    /**
     * Positive and negative both go to the listener, which tells them apart by the button.
     */
    protected void showCustomDialog(String title, String message, String positive, String negative,
                                    DialogInterface.OnClickListener listener) {
        AppUtils.showConfirmDialog(getContext(), title, message, positive, null, negative, listener, null, listener, true);
    }

    protected void showConfirmDialog(String title, String message, DialogInterface.OnClickListener listener) {
        showCustomDialog(title, message, getString(android.R.string.ok), getString(R.string.cancel), listener);
    }

    protected void showDialog(String message, DialogInterface.OnClickListener listener) {
        DialogManager.getInstance().showOkDialog(getContext(), message, listener);
    }
}
