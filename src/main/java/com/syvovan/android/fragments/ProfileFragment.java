/*
 * Loads the user's profile from the server into the shared profile field and persists it, then
 * saves edits through saveProfile. Subclasses react through four hooks: onLoadFinished after a
 * load either succeeds or fails, onLoadSuccess after a successful load when shouldOpenAfterLoad is
 * set, onBeforeSave before a save, and onSaveSuccess after it. parseProfile gives subclasses a
 * detached copy to edit, so the loaded profile stays unchanged until they pass in changes.
 */
package com.syvovan.android.fragments;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvovan.android.R;
import com.syvovan.android.BaseFragment;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.ErrorHandlingSubscriber;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base class for profile related views.
 */
public abstract class ProfileFragment extends BaseFragment {

    protected UserProfile profile;
    protected boolean shouldOpenAfterLoad;
    protected boolean isEditing;
    protected boolean isLoaded;
    protected boolean isSaving;

    private void refreshProfile() {
        dismissDialogs();
    }

    private void onRequestError() {
        showProgress();
    }

    /**
     * To be executed when user's profile data is saved successfully.
     */
    private void onProfileSaved(Map<String, String> updatedParam, boolean hasEmail) {
        RemoteLogger remoteLogger = new RemoteLogger(getActivity());
        remoteLogger.logRequest(ApiRequests.updateUserProfile(updatedParam));
        showToastRes(R.string.alert_profile_updated);
        onSaveSuccess();
    }

    /**
     * Called when loading of the user's profile has ended, successfully or not.
     */
    protected abstract void onLoadFinished();

    /**
     * Called after the user's profile has been loaded, if requested.
     */
    protected abstract void onLoadSuccess();

    /**
     * Called before the profile changes are saved.
     */
    protected abstract void onBeforeSave();

    /**
     * To be called when user's profile data is saved successfully.
     */
    protected abstract void onSaveSuccess();

    /**
     * Grab user's current profile information from server.
     */
    protected void loadProfile() {
        // The URL path is built from the stored user id. For example, user id 42 gives
        // "/summary/user/42".
        String url = "/summary/user/" + preferences.getUserId();
        addSubscription(ApiClient.getInstance().fetchUserProfile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::refreshProfile)
                .doOnTerminate(this::onRequestError)
                .subscribe(new ErrorHandlingSubscriber<UserProfile>() {

                    @Override
                    public void onNext(UserProfile response) {
                        // Each response replaces the field and is persisted at once, so the stored
                        // profile matches the latest server copy.
                        profile = response;
                        preferences.saveProfile(profile);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onLoadFinished is called on failure as well, so subclasses can end a
                        // loading state whatever the outcome.
                        super.onError(e);
                        onLoadFinished();
                    }

                    @Override
                    public void onCompleted() {
                        onLoadFinished();
                        // onLoadSuccess runs only on success and only when shouldOpenAfterLoad is
                        // set.
                        if (shouldOpenAfterLoad) {
                            onLoadSuccess();
                        }
                    }

                    @Override
                    protected Context getContext() {
                        return getActivity();
                    }

                    @Override
                    protected void onRetry() {
                        loadProfile();
                    }
                }));
    }

    /**
     * Get a copy of loaded user profile to perform some operations.
     */
    protected UserProfile parseProfile() {
        // Round-tripping through JSON produces a separate object graph, so edits to the copy do
        // not reach the profile field.
        Gson gson = new Gson();
        String json = gson.toJson(profile);
        return gson.fromJson(json, UserProfile.class);
    }

    /**
     * Saves the profile changes.
     */
    protected void saveProfile(Map<String, String> updatedParam) {
        // onBeforeSave is skipped while isSaving is true.
        if (!isSaving) {
            onBeforeSave();
        }

        // The caller's map is modified in place. An "email" key adds an "emailVerified" entry: an
        // empty email gives "false", and any other email gives the current flag as text, such as
        // "true".
        String email = updatedParam.get("email");
        if (email != null) {
            if (TextUtils.isEmpty(email)) {
                updatedParam.put("emailVerified", "false");
            } else {
                updatedParam.put("emailVerified", "" + profile.emailVerified);
            }
        }

        // The current profile field is persisted before the outcome is decided.
        preferences.saveProfile(profile);
        // With no changed fields, the save completes directly. Otherwise the changes go through
        // onProfileSaved, which logs them and shows a toast before calling onSaveSuccess.
        if (profile != null && updatedParam.isEmpty()) {
            onSaveSuccess();
        } else {
            onProfileSaved(updatedParam, email != null && !email.isEmpty());
        }
    }

}
