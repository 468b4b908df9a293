/*
 * Fills the edit form from the stored profile and fills it again when a fresh load succeeds. On
 * Update it sends only the fields whose trimmed values differ from the profile. Birthday and
 * gender wait in fields until Update; they are chosen with a date picker and a list dialog. E-mail
 * verification requests a code and opens a code dialog, and the host later calls updateEmail with
 * the result. A picked picture is copied into the cache, shown at once and queued with the upload
 * service, separately from the field save.
 */
package com.syvovan.android.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.syvovan.android.R;
import com.syvovan.android.activities.ManageProfileActivity;
import com.syvovan.android.api.data.UploadRequest;
import com.syvovan.android.api.data.request.EmailRequest;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.services.ImageUploadService;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ErrorHandlingSubscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import de.hdodenhof.circleimageview.CircleImageView;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Edits the signed-in user's profile: picture, name, e-mail (verified with a code), birthday,
 * gender, bio, credentials and phone number. Only changed fields are sent; a new picture goes
 * through the upload service.
 */
public class EditProfileFragment extends ProfileFragment {

    /**
     * Request code that lets onActivityResult tell the picture picker's result apart from others.
     */
    private static final int REQUEST_PICK_IMAGE = 301;
    /**
     * The options shown in pickGender. The chosen string is stored and sent unchanged as the
     * gender value.
     */
    private static final String[] GENDERS = {"Female", "Male", "Other"};

    @BindView(R.id.photo)
    CircleImageView mProfilePic;
    @BindView(R.id.edit_profile_layout)
    LinearLayout editProfileLayout;
    @BindView(R.id.custom_progress_dialog)
    LottieAnimationView progressBar;
    @BindView(R.id.photo_custom_progress_dialog)
    LottieAnimationView mProfilePicProgress;
    @BindView(R.id.profile_bg_image)
    ImageView mBlurredackground;
    @BindView(R.id.profile_custom_progress_dialog)
    LottieAnimationView mBlurredackgroundProgress;
    @BindView(R.id.toolbar_divider)
    View toolBarDivider;
    @BindView(R.id.et_display_name)
    TextInputEditText etDisplayName;
    @BindView(R.id.et_email_id)
    TextInputEditText etEmailId;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_pick_birthday)
    TextView tv_pick_birthday;
    @BindView(R.id.tv_pick_gender)
    TextView tv_pick_gender;
    @BindView(R.id.et_bio)
    TextInputEditText etBio;
    @BindView(R.id.bt_update)
    TextView btUpdate;
    @BindView(R.id.et_credentials)
    TextInputEditText etCredentials;
    @BindView(R.id.tv_email_status)
    TextView tvEmailStatus;
    @BindView(R.id.til_display_name)
    TextInputLayout tilDisplayName;
    @BindView(R.id.til_email_id)
    TextInputLayout tilEmailId;
    @BindView(R.id.til_bio)
    TextInputLayout tilBio;
    @BindView(R.id.til_phone_number)
    TextInputLayout tilPhoneNumber;
    @BindView(R.id.et_phone_number)
    TextInputEditText etPhoneNumber;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.iv_camera)
    ImageView mBtnEditProfilePicture;

    private Unbinder unbinder;
    /**
     * Pending birthday, copied from the profile in bindProfile and replaced by the picker as
     * yyyy-MM-dd. It reaches the profile only in onUpdateClicked.
     */
    private String birthDate;
    /**
     * Pending gender, following the same path as birthDate.
     */
    private String gender;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // Must run before any @BindView field is used below.
        unbinder = ButterKnife.bind(this, view);
        // Copies the host activity's title, which ManageProfileActivity sets before it adds this
        // fragment.
        mToolbar.setTitle(getActivity().getTitle());
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        btUpdate.setOnClickListener(v -> onUpdateClicked());
        tv_pick_birthday.setOnClickListener(v -> pickBirthday());
        tv_pick_gender.setOnClickListener(v -> pickGender());
        tvEmailStatus.setOnClickListener(v -> verifyEmail());
        mBtnEditProfilePicture.setOnClickListener(v -> pickPicture());
        mProfilePic.setOnClickListener(v -> pickPicture());

        // The stored profile is shown at once. loadProfile then fetches it again, and
        // onLoadSuccess fills the form once more.
        profile = preferences.getProfile();
        bindProfile();
        shouldOpenAfterLoad = true;
        loadProfile();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The binder is reset to null because a ButterKnife binding throws if it is unbound twice.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    private void bindProfile() {
        etDisplayName.setText(profile.displayName);
        etEmailId.setText(profile.email);
        etBio.setText(profile.bio);
        etCredentials.setText(profile.credential);
        etPhoneNumber.setText(profile.phoneNumber);
        birthDate = profile.birthDate;
        gender = profile.gender;
        // Shows the server's display form of the date when there is one, otherwise the raw
        // birthDate.
        tvBirthday.setText(profile.birthDateDisplay != null ? profile.birthDateDisplay : birthDate);
        // A null or empty gender shows the "pick gender" prompt instead.
        tv_pick_gender.setText(TextUtils.isEmpty(gender) ? getString(R.string.label_pick_gender) : gender);
        bindEmailStatus();
        // The picture loads only for a non-empty URL. Otherwise both image views keep their
        // current content.
        if (!TextUtils.isEmpty(profile.profilePic)) {
            Glide.with(this).load(profile.profilePic).into(mProfilePic);
            Glide.with(this).load(profile.profilePic).into(mBlurredackground);
        }
    }

    private void bindEmailStatus() {
        // A verified address shows the verified label and the status is disabled. Only an
        // unverified address lets a tap start verifyEmail.
        tvEmailStatus.setText(profile.emailVerified ? R.string.label_verified : R.string.label_verify);
        tvEmailStatus.setEnabled(!profile.emailVerified);
    }

    /**
     * The host's e-mail verification dialog reports a verified address here.
     */
    public void updateEmail(String email, boolean verified) {
        // Changes only the in-memory profile and the field. Because profile.email and the field
        // now match, a later Update does not send "email" and keeps emailVerified true.
        profile.email = email;
        profile.emailVerified = verified;
        etEmailId.setText(email);
        bindEmailStatus();
    }

    @Override
    protected void onLoadFinished() {
        // Hides the spinner at the end of a load, whether it succeeded or not.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onLoadSuccess() {
        bindProfile();
    }

    @Override
    protected void onBeforeSave() {
        // Disabling the button prevents a second save from starting while one is still running.
        isSaving = true;
        btUpdate.setEnabled(false);
    }

    @Override
    protected void onSaveSuccess() {
        isSaving = false;
        btUpdate.setEnabled(true);
        // The cast requires the host to be ManageProfileActivity or a subclass. The host decides
        // the next step, for example finishing the screen.
        preferences.setProfileCompleted(true);
        ((ManageProfileActivity) getActivity()).onProfileSaved();
    }

    /**
     * Sends the fields that changed. The name is required and an e-mail must be valid.
     */
    private void onUpdateClicked() {
        // The name is required. The e-mail may be empty, but a non-empty one must be valid. Both
        // errors are set or cleared before the check, so stale errors disappear.
        String name = etDisplayName.getText().toString().trim();
        String email = etEmailId.getText().toString().trim();
        tilDisplayName.setError(name.isEmpty() ? getString(R.string.alert_name_required) : null);
        tilEmailId.setError(!email.isEmpty() && !AppUtils.isValidEmail(email) ? getString(R.string.alert_invalid_email) : null);
        if (tilDisplayName.getError() != null || tilEmailId.getError() != null) {
            return;
        }
        // Holds only the keys whose values changed; saveProfile receives this map.
        Map<String, String> changes = new HashMap<>();
        // Each profile field takes the new value whether or not it changed. The map records only
        // real changes.
        profile.displayName = putIfChanged(changes, "displayName", profile.displayName, name);
        profile.bio = putIfChanged(changes, "bio", profile.bio, etBio.getText().toString().trim());
        profile.credential = putIfChanged(changes, "credential", profile.credential, etCredentials.getText().toString().trim());
        profile.phoneNumber = putIfChanged(changes, "phoneNumber", profile.phoneNumber, etPhoneNumber.getText().toString().trim());
        profile.birthDate = putIfChanged(changes, "birthDate", profile.birthDate, birthDate);
        profile.gender = putIfChanged(changes, "gender", profile.gender, gender);
        // This must run before profile.email is overwritten below. Afterwards it always equals the
        // field, and a new address would keep the old verified flag.
        if (!TextUtils.equals(profile.email, email)) {
            profile.emailVerified = false;
        }
        profile.email = putIfChanged(changes, "email", profile.email, email);
        saveProfile(changes);
        // Runs after saving so a changed address shows "verify" again.
        bindEmailStatus();
    }

    /**
     * A null old value counts as "", so null to "" is not a change. A null new value is never put.
     * For example, "Ann" to "Anna" adds displayName=Anna, while null to "" adds nothing. The new
     * value is always returned for the caller to store.
     */
    private static String putIfChanged(Map<String, String> changes, String key, String oldValue, String newValue) {
        if (newValue != null && !newValue.equals(oldValue == null ? "" : oldValue)) {
            changes.put(key, newValue);
        }
        return newValue;
    }

    /**
     * Users must be 13 or older, and the date can't be in the future.
     */
    private void pickBirthday() {
        // The dialog opens on today's date minus 13 years.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(getContext(), (picker, year, month, day) -> {
            // A rejected date only shows a toast and leaves the previous birthDate unchanged.
            if (AppUtils.isFutureDate(year, month, day) || !AppUtils.isAgeAtLeast13(day, month, year)) {
                showToastRes(R.string.alert_invalid_birthday);
                return;
            }
            // DatePicker months are 0-based, so month + 1 is needed. Locale.US keeps ASCII digits.
            // Example: year 2005, month 2, day 7 gives "2005-03-07".
            birthDate = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
            tvBirthday.setText(AppUtils.formatOrdinalDate(birthDate));
        }, calendar.get(Calendar.YEAR) - 13, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickGender() {
        new AlertDialog.Builder(getContext(), R.style.SyvovanDialogStyle)
                .setItems(GENDERS, (dialog, which) -> {
                    // which is the index of the tapped item in GENDERS.
                    gender = GENDERS[which];
                    tv_pick_gender.setText(gender);
                })
                .show();
    }

    /**
     * Touch handler for the bio field; it opens the popup editor titled with the bio label.
     */
    boolean showEditBioPopup(MotionEvent event) {
        return editInPopup(event, etBio, R.string.label_bio);
    }

    /**
     * Touch handler for the credentials field; it opens the popup editor titled with the
     * credentials label.
     */
    boolean showEditCredentialsPopup(MotionEvent event) {
        return editInPopup(event, etCredentials, R.string.label_credentials);
    }

    /**
     * Long texts are edited in a dialog; the field shows the result.
     */
    private boolean editInPopup(MotionEvent event, TextInputEditText field, int titleRes) {
        // Every event of the gesture is consumed, and only the release opens the dialog, so one
        // tap opens one dialog.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        EditText input = new EditText(getContext());
        input.setText(field.getText());
        input.setMinLines(3);
        new AlertDialog.Builder(getContext(), R.style.SyvovanDialogStyle)
                .setTitle(titleRes)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> field.setText(input.getText().toString().trim()))
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }

    /**
     * Sends a code to the address in the field and opens the dialog that checks it.
     */
    private void verifyEmail() {
        String email = etEmailId.getText().toString().trim();
        // An invalid address shows the error and sends no request.
        if (!AppUtils.isValidEmail(email)) {
            tilEmailId.setError(getString(R.string.alert_invalid_email));
            return;
        }
        EmailRequest request = new EmailRequest();
        request.withEmail(email);
        addSubscription(ApiClient.getInstance().requestOtp(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<JsonObject>() {
                    @Override
                    protected Context getContext() {
                        return getActivity();
                    }

                    @Override
                    public void onNext(JsonObject response) {
                        Bundle args = new Bundle();
                        args.putString("email", email);
                        // Uses the server's "expiry" value when the response has it, otherwise
                        // "120". The dialog receives it as a string.
                        args.putString("expiry", response.has("expiry") ? response.get("expiry").getAsString() : "120");
                        VerificationCodeDialogFragment dialog = new VerificationCodeDialogFragment();
                        dialog.setArguments(args);
                        // The child fragment manager ties the dialog to this fragment's lifecycle.
                        dialog.show(getChildFragmentManager(), "verification");
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    private void pickPicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * The picked picture is shown at once and queued for upload; the upload service then sets it
     * on the profile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks and results without a URI.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // The upload service takes a file path, so the picked content is first copied into the
            // app cache.
            File file = copyToCache(data.getData());
            // The picture is shown before the upload finishes.
            Glide.with(this).load(file).into(mProfilePic);
            Glide.with(this).load(file).into(mBlurredackground);
            ImageUploadService.enqueueUpload(getContext(), new UploadRequest(file.getAbsolutePath()));
        } catch (IOException e) {
            // A failed copy only shows a toast, and nothing is queued.
            showToastRes(R.string.operation_failed);
        }
    }

    private File copyToCache(Uri uri) throws IOException {
        // The timestamp gives each pick a new file name. The .jpg extension is used whatever the
        // image's real type.
        File file = new File(getContext().getCacheDir(), "profile_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read reports no more bytes. Try-with-resources closes
            // both streams even when the copy fails.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }
}
