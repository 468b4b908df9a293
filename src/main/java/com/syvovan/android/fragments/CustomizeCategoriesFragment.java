/*
 * Lets the user toggle feed categories stored in the locally saved profile and then submit the
 * selected ones to the server. The screen runs in one of two modes, set by isCustomizeScreen from
 * the fragment arguments. In customize mode the button reads "Save", starts disabled, only submits
 * after a chip has been toggled, and leaving with unsaved toggles brings up a discard dialog. In
 * the other mode the button reads "Continue" and always submits. Each chip keeps its selected
 * state as a Boolean tag and writes it into the shared Subscription object. saveAndContinue then
 * collects the pyTinyId of every category whose feed flag is set.
 */
package com.syvovan.android.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.gson.JsonObject;
import com.nex3z.flowlayout.FlowLayout;
import com.syvovan.android.R;
import com.syvovan.android.BaseFragment;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.api.data.filter.Subscription;
import com.syvovan.android.api.data.request.DeviceSubscriptions;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ErrorHandlingSubscriber;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CustomizeCategoriesFragment extends BaseFragment {

    private FlowLayout categoriesLayout;
    private Button saveButton;
    private Typeface typeface;
    private List<Subscription> categories;
    private RelativeLayout contentLayout;
    private boolean isCustomizeScreen;
    /**
     * Set only by onCategoryClick and never cleared, so toggling a chip and toggling it back still
     * counts as a change.
     */
    private boolean hasChanges;

    private void saveCategories(List<Subscription> subscriptions) {
        UserProfile profile = preferences.getProfile();
        profile.subscriptions = subscriptions;
        preferences.saveProfile(profile);
    }

    /**
     * The button is enabled only while at least one category has feed set, so a save can never
     * submit an empty selection from the button state alone.
     */
    private void updateSaveButton() {
        Set<String> ids = new HashSet<>();
        for (Subscription subscription : categories) {
            if (subscription.feed) {
                ids.add(subscription.pyTinyId);
            }
        }
        if (ids.isEmpty()) {
            saveButton.setBackgroundResource(R.drawable.update_button_grey_background);
            saveButton.setEnabled(false);
        } else {
            saveButton.setBackgroundResource(R.drawable.update_button_background);
            saveButton.setEnabled(true);
        }
    }

    private DialogInterface.OnClickListener discardListener = (dialogInterface, i) -> onDiscardDialogClick(dialogInterface, i);

    /**
     * Only the positive button closes the activity; any other button leaves the user on the screen
     * with their toggles intact.
     */
    private void onDiscardDialogClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            getActivity().finish();
        }
    }

    private void onSaveClick(View view) {
        saveAndContinue();
    }

    /**
     * Used as the doOnSubscribe step of the submit request, so open dialogs are dismissed as soon
     * as the request starts.
     */
    private void finishLoading() {
        super.dismissDialogs();
    }

    private void onCategoryClick(final TextView categoryView, final Subscription category, View v) {
        // The tag holds the chip's current selected state, as set in renderCategories, so negating
        // it gives the new state.
        Boolean isSelected = !(Boolean) categoryView.getTag();
        hasChanges = true;
        // The button is enabled here first and then re-checked by updateSaveButton at the end,
        // which greys it out again if this click deselected the last category.
        saveButton.setBackgroundResource(R.drawable.update_button_background);
        saveButton.setEnabled(true);
        if (isSelected) {
            categoryView.setTextAppearance(getContext(), R.style.TextFilterSelectedAppearance);
            categoryView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.rectangle_background, null));
            categoryView.setBackgroundResource(R.drawable.rectangle_background);
        } else {
            categoryView.setTextAppearance(getContext(), R.style.TextFilterAppearance);
            categoryView.setBackgroundResource(R.drawable.rectangle_grey_background);
        }
        // This writes into the same Subscription instance held in categories, so saveAndContinue
        // and saveCategories see the new flag without any further copying.
        category.feed = isSelected;
        categoryView.setTag(isSelected);
        updateSaveButton();
    }

    private void submitCategories(Set<String> ids) {
        String deviceId = AppUtils.getAndroidId(getActivity());
        // The same id set is passed as both of the create arguments.
        DeviceSubscriptions deviceSubscriptions = DeviceSubscriptions.create(deviceId, ids, ids);
        addSubscription(ApiClient.getInstance()
                .updateCategorySubscriptions(deviceSubscriptions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::finishLoading)
                .subscribe(new ErrorHandlingSubscriber<JsonObject>() {

                    @Override
                    protected void showGenericError(Context context) {
                        showErrorMessage(context, R.string.failed_to_update);
                    }

                    @Override
                    public void onCompleted() {
                        // The stored profile is updated only after the server accepts the change,
                        // and the API client cache is cleared and reset first.
                        ApiClient.clearCache();
                        ApiClient.reset();
                        saveCategories(categories);

                        showToast(getString(R.string.language_selection_successful));
                        openMainScreen();
                        showProgress();
                    }

                    @Override
                    public void onNext(JsonObject response) {
                    }

                    @Override
                    protected Context getContext() {
                        return getActivity();
                    }

                    @Override
                    protected void onRetry() {
                        // A retry resubmits the same id set captured in this call, not a fresh
                        // read of the chips.
                        submitCategories(ids);
                    }
                }));
    }

    private void renderCategories() {
        // Nothing is drawn until the profile holds a subscription list.
        if (categories == null) {
            return;
        }
        contentLayout.setVisibility(View.VISIBLE);
        // Existing chips are removed first, so calling this again rebuilds the list instead of
        // adding duplicate chips.
        categoriesLayout.removeAllViews();
        for (int i = 0; i < categories.size(); i++) {
            final TextView categoryView = new TextView(getContext());
            final Subscription category = categories.get(i);
            if (category.feed) {
                categoryView.setTextAppearance(getContext(), R.style.TextFilterSelectedAppearance);
                categoryView.setBackgroundResource(R.drawable.rectangle_background);
            } else {
                categoryView.setTextAppearance(getContext(), R.style.TextFilterAppearance);
                categoryView.setBackgroundResource(R.drawable.rectangle_grey_background);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins and padding are given in dp and converted to pixels. For example, 8 dp gives
            // the vertical margin and padding, 10 dp the right-hand gap between chips, and 16 dp
            // the horizontal padding.
            int margin8 = AppUtils.dpToPx(8);
            params.setMargins(0, margin8, AppUtils.dpToPx(10), margin8);
            categoryView.setLayoutParams(params);
            categoryView.setGravity(Gravity.CENTER);
            int padding16 = AppUtils.dpToPx(16);
            categoryView.setPadding(padding16, margin8, padding16, margin8);
            categoryView.setText(category.category);
            // The tag starts as the stored feed flag, which onCategoryClick reads and flips on
            // each tap.
            categoryView.setTag(category.feed);
            categoryView.setTypeface(typeface);
            categoryView.setOnClickListener(v -> onCategoryClick(categoryView, category, v));
            categoriesLayout.addView(categoryView);
        }
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.title_categories);
    }

    public void saveAndContinue() {
        // Uses a set, so duplicate pyTinyId values are submitted only once.
        Set<String> subscriptions = new HashSet<>();
        for (Subscription category : categories) {
            if (category.feed) {
                subscriptions.add(category.pyTinyId);
            }
        }

        // An empty selection only shows an alert: nothing is saved and no request is sent.
        if (subscriptions.isEmpty()) {
            showDialog(getString(R.string.alert_category_selection), null);
        } else {
            // The selection is saved locally before the mode check, so even the no-change path
            // that only finishes the activity has already written the profile.
            if (subscriptions.size() > 0) {
                saveCategories(categories);
            }
            // In customize mode, an unchanged selection just closes the screen without a request.
            // The other mode always submits.
            if (isCustomizeScreen) {
                if (hasChanges) {
                    submitCategories(subscriptions);
                } else {
                    getActivity().finish();
                }
            } else {
                submitCategories(subscriptions);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null && args.containsKey("customize_screen")) {
            // The flag is the negation of the argument, so "customize_screen" = false turns
            // customize mode on. A missing key leaves it false.
            isCustomizeScreen = !args.getBoolean("customize_screen", true);
        }
        // Progress visibility follows the mode chosen above, so the argument has to be read before
        // this call.
        setProgressVisible(isCustomizeScreen);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customize_categories, null);

        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/primary_semi_bold.ttf");
        categoriesLayout = (FlowLayout) view.findViewById(R.id.fl_categories);
        saveButton = (Button) view.findViewById(R.id.bt_save);
        contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);

        // In customize mode the button stays grey and disabled until onCategoryClick enables it.
        if (isCustomizeScreen) {
            saveButton.setEnabled(false);
            saveButton.setBackgroundResource(R.drawable.update_button_grey_background);
            saveButton.setText("Save");
        } else {
            saveButton.setText("Continue");
        }

        saveButton.setOnClickListener(x -> onSaveClick(x));
        // categories refers to the list inside the stored profile, so chip toggles change that
        // list directly.
        categories = preferences.getProfile().subscriptions;
        if (categories != null) {
            renderCategories();
        }

        return view;
    }

    @Override
    public boolean isNavigationEnabled() {
        // Returning true while changes are pending shows the discard dialog instead of running the
        // base navigation check. The activity only closes if the dialog's positive button is
        // pressed.
        if (isCustomizeScreen && hasChanges) {
            showCustomDialog(getString(R.string.discard_changes), getString(R.string.alert_save_message),
                    getString(R.string.discard), getString(R.string.edit), discardListener);
            return true;
        }
        return super.isNavigationEnabled();
    }
}
