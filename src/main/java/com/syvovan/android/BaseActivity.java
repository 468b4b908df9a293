/*
 * Gives every screen a common base. Before the superclass creates the activity, it applies the
 * theme saved in preferences. Each time a content view is set, onContentChanged adopts the
 * layout's toolbar and inserts a hidden loading overlay into the content frame, which the show and
 * hide aliases below then toggle. putFragment swaps fragments into R.id.container and records the
 * BaseFragment that gets the first say on back presses. Rx requests collect in one
 * CompositeSubscription that onDestroy clears. Sign-in runs from refreshFirebaseToken through
 * performLogin to saveLoggedInUser, and logout wipes local state before restarting the task at the
 * pre-authentication screen.
 */
package com.syvovan.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.syvovan.android.activities.MainActivity;
import com.syvovan.android.activities.PreAuthenticationActivity;
import com.syvovan.android.api.data.AuthToken;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.api.data.request.AuthRequest;
import com.syvovan.android.database.dao.DatabaseManager;
import com.syvovan.android.fragments.WhatsNewFragment;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.services.RegistrationIntentService;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.DialogManager;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.views.SyvovanProgressDialog;

import org.json.JSONObject;

import retrofit2.HttpException;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens. It sets the theme the user picked, finds the layout's toolbar
 * (R.id.toolbar) and lays a loading overlay over the content once the content view is set, hosts
 * fragments in R.id.container, and holds the session: sign-in, push registration and sign-out.
 * The screens call the view hooks (initProgressDialog, setupViews, initViews, ...) themselves
 * after setContentView.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Order matters: the picker's checked index and the stored value both come from this array.
     * The strings must match getThemeStyle's cases exactly to map to a style, and "Light" falls
     * through to its default branch.
     */
    private static final String[] THEMES = {"Dark", "Grey", "Moon Dark", "Light"};

    protected AppPreferences prefs;
    protected Toolbar toolbar;
    /**
     * The fragment last put in the container. It may veto back navigation and receives
     * activity results.
     */
    protected BaseFragment backPressHandler;
    protected SyvovanProgressDialog mProgressDialog;

    /**
     * Holds every request passed to addSubscription. clear() unsubscribes them but leaves the
     * composite usable, so clearSubscriptions can run mid-life and new requests can be added
     * afterwards.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * The mode from the last beginActionMode, or null. startActionMode may itself return null, and
     * dismissActionMode handles that.
     */
    private ActionMode actionMode;
    /**
     * Set to false by the first hideLoading, directly or through onLoadEnd, and never set back to
     * true for this instance.
     */
    private boolean initialLoad = true;
    private boolean active;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prefs = AppPreferences.getInstance();
        // setTheme must run before super.onCreate inflates the window's decor, or the chosen style
        // would not apply to this screen.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    /**
     * The style of the theme stored under "theme": "Dark" (the default), "Grey", "Moon Dark" or
     * any other value for the light one.
     */
    protected int getThemeStyle() {
        // The match is exact and case-sensitive, so a stored "moon dark" or any unlisted value
        // gets the White style.
        switch (AppPreferences.getInstance().getThemeSetting("theme")) {
            case "Dark":
                return R.style.SyvovanAppTheme_Dark;
            case "Grey":
                return R.style.SyvovanAppTheme_Grey;
            case "Moon Dark":
                return R.style.SyvovanAppTheme_Blue;
            default:
                return R.style.SyvovanAppTheme_White;
        }
    }

    /**
     * Runs after every setContentView: takes the layout's toolbar as the action bar and adds the
     * loading overlay on top of the content.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        initToolbar();
        ViewGroup content = findViewById(android.R.id.content);
        // A fresh overlay is inflated only when there is none yet or the old one is no longer a
        // child of this content frame, for example after a later setContentView cleared it.
        // Otherwise nothing is added, so overlays do not stack.
        if (content != null && (mProgressDialog == null || mProgressDialog.getParent() != content)) {
            // attachToRoot is false so that inflate returns the overlay itself, which the cast
            // needs; with true it would return the parent frame.
            mProgressDialog = (SyvovanProgressDialog) LayoutInflater.from(this)
                    .inflate(R.layout.view_progress_dialog, content, false);
            // It is hidden first, then added last so it draws above the content.
            mProgressDialog.hide();
            content.addView(mProgressDialog);
        }
    }

    public void initToolbar() {
        Toolbar layoutToolbar = findViewById(R.id.toolbar);
        // A missing toolbar and the one already installed are both skipped, so repeated content
        // changes do not call setSupportActionBar again for the same view.
        if (layoutToolbar != null && layoutToolbar != toolbar) {
            toolbar = layoutToolbar;
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                // Every screen with a toolbar gets the up arrow, whose clicks arrive in
                // onOptionsItemSelected as android.R.id.home.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    // View hooks: the screens override them and call them after setContentView.

    protected void initProgressDialog() {
    }

    protected void setupViews() {
    }

    protected void initViews() {
    }

    protected void bindViews() {
    }

    protected void initContent() {
    }

    protected void onViewReady() {
    }

    protected void loadReviewsFragment() {
    }

    // Loading indicator. The screens start a load with hideProgress() (or showProgress(),
    // showLoading(), showLoadingIndicator(), showRatingDialog(), onLoadStart()) and end it with
    // resetProgress() (or hideLoading(), hideLoadingIndicator(), dismissRatingDialog(),
    // onLoadEnd()).

    public void showProgress() {
        // The overlay is null until a content view has been set, so calls made before
        // setContentView do nothing.
        if (mProgressDialog != null) {
            // Raised to the top of the content frame in case views were added after it.
            mProgressDialog.bringToFront();
            mProgressDialog.show();
        }
    }

    public void hideProgress() {
        showProgress();
    }

    public void resetProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.hide();
        }
    }

    public boolean isProgressShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    public void showLoadingIndicator() {
        showProgress();
    }

    public void hideLoadingIndicator() {
        resetProgress();
    }

    public boolean isLoaderShowing() {
        return isProgressShowing();
    }

    public void showRatingDialog() {
        showProgress();
    }

    public void dismissRatingDialog() {
        resetProgress();
    }

    protected void onLoadStart() {
        showProgress();
    }

    /**
     * Goes through hideLoading rather than resetProgress, so ending a load this way also clears
     * the initial-load flag.
     */
    protected void onLoadEnd() {
        hideLoading();
    }

    public void showLoading() {
        showProgress();
    }

    /**
     * The first call ends the initial load; see isInitialLoad().
     */
    public void hideLoading() {
        initialLoad = false;
        resetProgress();
    }

    /**
     * True until the first load has ended.
     */
    protected boolean isInitialLoad() {
        return initialLoad;
    }

    /**
     * Pull-to-refresh screens override this to stop their spinner.
     */
    public void stopRefreshing() {
        resetProgress();
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            showProgress();
        } else {
            resetProgress();
        }
    }

    /**
     * A fragment marks its host active once its views exist.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    // Fragments

    public void addFragment(Fragment fragment) {
        // Like replaceFragment, this never uses the back stack, so the fragment it replaces is not
        // restored on back.
        putFragment(fragment, false);
    }

    public void replaceFragment(Fragment fragment) {
        putFragment(fragment, false);
    }

    /**
     * Like replaceFragment, but the previous fragment comes back on back navigation.
     */
    public void showFragment(Fragment fragment) {
        // Pushes onto the back stack only when the container already holds a fragment, so the
        // first fragment shown leaves no empty-container step behind on back.
        putFragment(fragment, getSupportFragmentManager().findFragmentById(R.id.container) != null);
    }

    private void putFragment(Fragment fragment, boolean addToBackStack) {
        if (fragment instanceof BaseFragment) {
            // Recorded before the commit, so onBackPressed consults the newest BaseFragment even
            // while the transaction is pending. A plain Fragment leaves the previous handler in
            // place, and onBackPressed's isAdded check skips that handler once it has left.
            backPressHandler = (BaseFragment) fragment;
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the swap run even after onSaveInstanceState, though the
        // change may be lost if the activity is later restored from saved state.
        transaction.commitAllowingStateLoss();
    }

    public void handleBackPress() {
        // Calling this bypasses the fragment check in onBackPressed and goes straight to the
        // default back behaviour.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A fragment that returns true from isNavigationEnabled has handled the back press.
        if (backPressHandler != null && backPressHandler.isAdded() && backPressHandler.isNavigationEnabled()) {
            return;
        }
        handleBackPress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is treated exactly like back, so a fragment's veto applies to the toolbar arrow
            // too.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Toolbar

    public void setToolbarTitle(String title) {
        // Falls back to the activity title when no toolbar was installed as the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        } else {
            setTitle(title);
        }
    }

    public void setScreenTitle(String title) {
        setToolbarTitle(title);
    }

    public void setToolbarTitleColor(int colorRes) {
        if (toolbar != null) {
            toolbar.setTitleTextColor(ContextCompat.getColor(this, colorRes));
        }
    }

    public void setToolbarIconTint(int colorRes) {
        // Resolves the resource to a colour once. Only the navigation and overflow icons are
        // tinted, both without a backdrop, and the menu item icons are left unchanged.
        int color = ContextCompat.getColor(this, colorRes);
        tintNavigationIcon(color, false);
        setOverflowIconColor(color, false);
    }

    /**
     * Tints every icon of the toolbar's menu. withBackground puts each on a dark round backdrop,
     * so light icons stay readable over a picture.
     */
    public void tintMenuIcons(int color, boolean withBackground) {
        if (toolbar == null) {
            return;
        }
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Items without an icon, such as text-only actions, are left alone.
            if (item.getIcon() != null) {
                item.setIcon(tinted(item.getIcon(), color, withBackground));
            }
        }
        // The overflow icon is not part of getMenu, so it is tinted separately with the same
        // settings.
        setOverflowIconColor(color, withBackground);
    }

    public void tintNavigationIcon(int color, boolean withBackground) {
        setNavigationIconColor(color, withBackground);
    }

    public void setNavigationIconColor(int color, boolean withBackground) {
        if (toolbar != null && toolbar.getNavigationIcon() != null) {
            toolbar.setNavigationIcon(tinted(toolbar.getNavigationIcon(), color, withBackground));
        }
    }

    public void setOverflowIconColor(int color, boolean withBackground) {
        if (toolbar != null && toolbar.getOverflowIcon() != null) {
            toolbar.setOverflowIcon(tinted(toolbar.getOverflowIcon(), color, withBackground));
        }
    }

    private Drawable tinted(Drawable icon, int color, boolean withBackground) {
        // A layer from an earlier call is unwrapped so backdrops don't pile up.
        if (icon instanceof LayerDrawable && ((LayerDrawable) icon).getNumberOfLayers() == 2) {
            // Layer 1 is the icon and layer 0 is the backdrop added below. Any two-layer
            // LayerDrawable, including one that comes from resources, is unwrapped the same way.
            icon = ((LayerDrawable) icon).getDrawable(1);
        }
        // mutate gives this drawable its own state, so the colour filter does not spread to other
        // views that share the same resource.
        icon = icon.mutate();
        // SRC_IN keeps the icon's alpha shape and paints every visible pixel in the given colour.
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        if (!withBackground) {
            return icon;
        }
        // The backdrop comes first so it draws beneath the icon, and it is not tinted.
        return new LayerDrawable(new Drawable[]{ContextCompat.getDrawable(this, R.drawable.icon_backdrop), icon});
    }

    public void setStatusBarColor(int colorRes) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    public void applyCustomFontToTabs(TabLayout tabLayout) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/primary_semi_bold.ttf");
        // Walks the TabLayout's internal views: child 0 is the strip of tab views, and any
        // TextView directly inside a tab gets the font. The font is loaded from assets on each
        // call.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(i);
            for (int j = 0; j < tabView.getChildCount(); j++) {
                if (tabView.getChildAt(j) instanceof TextView) {
                    ((TextView) tabView.getChildAt(j)).setTypeface(typeface);
                }
            }
        }
    }

    public void beginActionMode(ActionMode.Callback callback) {
        actionMode = startActionMode(callback);
    }

    public void startReorderMode(ActionMode.Callback callback) {
        beginActionMode(callback);
    }

    public void dismissActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            // Cleared after finish, so a second dismiss does nothing.
            actionMode = null;
        }
    }

    // Keyboard, toasts and dialogs

    public void hideKeyboard() {
        View focused = getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    public void focusAndShowKeyboard(EditText editText) {
        // Focus is requested first because showSoftInput acts on the view that holds input focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToastById(int messageRes) {
        showToast(getString(messageRes));
    }

    public void showDialog(String title, String message, String positive, String negative,
                           DialogInterface.OnClickListener positiveListener,
                           DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        AppUtils.showConfirmDialog(this, title, message, positive, null, negative, positiveListener, null, negativeListener, cancelable);
    }

    public void showMessageDialog(String message, DialogInterface.OnClickListener listener) {
        DialogManager.getInstance().showOkDialog(this, message, listener);
    }

    /**
     * Lets the user pick one of the app's themes; the choice is stored, sent to the server, and
     * the screen is recreated in it.
     */
    public void showThemePicker(Activity activity) {
        String current = prefs.getThemeSetting("theme");
        // Stays 0 ("Dark") when the stored value matches no entry. Matching ignores case here,
        // unlike in getThemeStyle.
        int checked = 0;
        for (int i = 0; i < THEMES.length; i++) {
            if (THEMES[i].equalsIgnoreCase(current)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity, R.style.SyvovanDialogStyle)
                .setSingleChoiceItems(THEMES, checked, (dialog, which) -> {
                    dialog.dismiss();
                    // The choice is saved before recreate so that the recreated activity's
                    // getThemeStyle reads the new value.
                    prefs.putString("theme", THEMES[which]);
                    new RemoteLogger(activity).logRequest(ApiRequests.updateTheme(THEMES[which]));
                    // recreate runs on the activity passed in, which need not be this one.
                    activity.recreate();
                })
                .show();
    }

    /**
     * Shows the "what's new" walkthrough over the current screen; back closes it.
     */
    public void showWhatsNew() {
        // Added on top of android.R.id.content instead of replacing R.id.container, so the
        // screen's own fragment stays beneath it, and the back stack entry lets back pop it off.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new WhatsNewFragment(), WhatsNewFragment.class.getName())
                .addToBackStack(WhatsNewFragment.class.getName())
                .commitAllowingStateLoss();
    }

    // Navigation

    public void navigateTo(Class<?> activity) {
        startActivity(new Intent(this, activity));
    }

    public void startActivityWithExtras(Bundle extras, Class<?> activity) {
        Intent intent = new Intent(this, activity);
        // Null extras are allowed and give a plain launch.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * Opens the screen as the only one in the task.
     */
    public void openActivity(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Where a signed-in user starts.
     */
    protected Class<?> getLaunchActivityClass() {
        return MainActivity.class;
    }

    // Subscriptions

    public void addSubscription(Subscription subscription) {
        // clear, used here and in onDestroy, never puts the composite into the unsubscribed state,
        // so later additions are still tracked rather than cancelled at once.
        subscriptions.add(subscription);
    }

    public void clearSubscriptions() {
        subscriptions.clear();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so pending request callbacks do not reach a destroyed
        // screen.
        subscriptions.clear();
        super.onDestroy();
    }

    public void logScreenView(String id) {
        // The timestamp is Unix seconds cast to int; for example 1,700,000,000,123 ms becomes
        // 1,700,000,000.
        new RemoteLogger(this).logRequest(ApiRequests.recordView(id, (int) (System.currentTimeMillis() / 1000)));
    }

    // Session

    /**
     * Starts a session on the server with the request's credentials (/start-syvovan-session). A
     * refused code shows the server's message.
     */
    protected void performLogin(AuthRequest authRequest) {
        // The request runs on the IO scheduler and results return on the main thread. The overlay
        // shows when the caller subscribes and hides on both success and error through
        // doOnTerminate, and the subscription is kept so onDestroy cancels it.
        addSubscription(ApiClient.getInstance().startSession(authRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showProgress)
                .doOnTerminate(this::resetProgress)
                .subscribe(new ErrorHandlingSubscriber<AuthToken>() {
                    @Override
                    protected Context getContext() {
                        return BaseActivity.this;
                    }

                    @Override
                    public void onNext(AuthToken authToken) {
                        // Each token goes to saveLoggedInUser, which is the overridable step after
                        // a successful sign-in.
                        saveLoggedInUser(authToken);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    protected void handleBadRequest(Context ctx, String path, HttpException httpException) {
                        // Replaces the base subscriber's bad-request handling so the reply's own
                        // message is shown.
                        showServerMessage(ctx, httpException);
                    }

                    @Override
                    protected void showSessionExpired(Context ctx) {
                        // During sign-in, a session-expired reply shows the generic error instead
                        // of the base subscriber's session handling.
                        showGenericError(ctx);
                    }
                }));
    }

    private void showServerMessage(Context ctx, HttpException httpException) {
        // Starts from the invalid-code text, which stays when the body is missing, is not JSON, or
        // lacks userMsg.
        String message = getString(R.string.alert_invalid_verification_code);
        try {
            // Any failure, including a null error body, lands in the catch and leaves the default
            // message.
            JSONObject body = new JSONObject(httpException.response().errorBody().string());
            // For example, {"userMsg":"Code expired"} shows "Code expired"; a missing key keeps
            // the fallback.
            message = body.optString("userMsg", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DialogManager.getInstance().showOkDialog(ctx, message, null);
    }

    /**
     * Stores the session the server issued (user id, tokens).
     */
    protected void saveLoggedInUser(AuthToken authToken) {
        AppUtils.saveUserSession(authToken);
    }

    public void saveUserProfile(UserProfile userProfile) {
        prefs.saveProfile(userProfile);
    }

    /**
     * After a phone sign-in: trades the signed-in user's ID token for a session.
     */
    protected void refreshFirebaseToken() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Without a signed-in user there is no token to trade, so any overlay the caller showed is
        // hidden here.
        if (user == null) {
            resetProgress();
            showToastById(R.string.alert_unknow_error);
            return;
        }
        // getIdToken(true) forces a fresh token rather than a cached one. Tying the listener to
        // this activity drops the callback if the activity stops first.
        user.getIdToken(true).addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                // The token is sent with the literal provider "firebase", and performLogin manages
                // its own overlay from here on.
                performLogin(new AuthRequest(this).withCredentials(Boolean.TRUE, task.getResult().getToken(), "firebase"));
            } else {
                resetProgress();
                showToastById(R.string.alert_unknow_error);
            }
        });
    }

    public void registerForPushNotifications() {
        RegistrationIntentService.enqueueRegistration(this, new Intent(this, RegistrationIntentService.class));
    }

    /**
     * Signs out: clears the stored session and data and opens the intro.
     */
    public void logout() {
        FirebaseAuth.getInstance().signOut();
        prefs.clearAll();
        // The application context is captured because openActivity finishes this activity right
        // away. The database wipe runs on a plain background thread and may still be running when
        // the intro appears.
        Context appContext = getApplicationContext();
        new Thread(() -> DatabaseManager.getInstance().clearAll(appContext)).start();
        ApiClient.clearCache();
        ApiClient.reset();
        // openActivity clears the whole task, so back from the intro cannot return to a signed-in
        // screen.
        openActivity(PreAuthenticationActivity.class);
    }
}
