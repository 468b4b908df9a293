/*
 * Screen for writing and sending feedback: a required title, an optional description, up to three
 * cropped images and, when the caller asks for it, a DMCA switch. Images come from a camera or
 * gallery request started on the activity, pass through onActivityResult into a square UCrop step,
 * and land in the slot named by currentImageIndex, which the pick and confirm-clear steps set
 * before their dialogs open. The toolbar action runs validateAndSubmit, which packs the fields
 * into an UploadInfo and either queues an image upload or sends the request directly, then closes
 * the activity. Each start checks for a verified e-mail address, and leaving a non-empty draft
 * asks for confirmation first.
 */
package com.syvovan.android.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syvovan.android.BaseFragment;
import com.syvovan.android.R;
import com.syvovan.android.activities.ManageProfileActivity;
import com.syvovan.android.api.data.UploadRequest;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.database.entities.UploadInfo;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.services.ImageUploadService;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ImagePreloader;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SendFeedbackFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.description)
    EditText mDescriptionEdt;
    @BindView(R.id.dmca_layout)
    LinearLayout mDmcaLayout;
    @BindView(R.id.title)
    EditText mTitleEdt;

    /**
     * Looked up by hand in onCreateView; its checked state becomes UploadInfo.dmca at submit time.
     */
    private Switch dmcaSwitch;

    /**
     * Slot (0 to 2) that the next crop result or confirmed clear acts on; it must be set before
     * the source or confirm dialog opens so the three arrays below stay aligned by this index.
     */
    private int currentImageIndex;
    /**
     * Local file paths of the cropped images per slot; null means the slot is empty, which
     * hasAttachments and buildAndSubmit rely on.
     */
    private String[] imagePaths = new String[3];
    private ImageView[] pictureViews = new ImageView[3];
    private ImageView[] clearButtons = new ImageView[3];
    /**
     * Taken from the pyTinyId argument and copied into UploadInfo.pyTinyId; it is the only value
     * this class puts into saved state.
     */
    private String tinyId;
    /**
     * The fragment arguments on first creation, or the saved-state bundle after recreation; read
     * by onCreateView and restoreArguments.
     */
    private Bundle args;

    private Unbinder unbinder;

    /**
     * Used by the discard-changes dialog in isNavigationEnabled; only the positive button closes
     * the activity.
     */
    private DialogInterface.OnClickListener discardListener = (dialog, which) -> finishOnConfirm(dialog, which);

    private void showImageSourceDialog() {
        // Item order matters: index 0 is the camera and 1 the gallery, matching the cases in
        // onImageSourceChosen.
        CharSequence[] imageProfile = new CharSequence[]{getString(R.string.camera), getString(R.string.gallery)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.SyvovanDialogStyle);
        builder.setItems(imageProfile, (dialog, imageIndex) -> onImageSourceChosen(dialog, imageIndex));
        builder.show();
    }

    private void sendFeedback(UploadInfo uploadInfo) {
        // Any image path sends the request through ImageUploadService so the files get uploaded;
        // with none, the feedback request goes straight out through RemoteLogger.
        if (uploadInfo.tusIds != null && uploadInfo.tusIds.size() > 0) {
            ImageUploadService.enqueueUpload(getActivity(), new UploadRequest(uploadInfo));
        } else {
            new RemoteLogger(getActivity()).logRequest(ApiRequests.submitFeedback(uploadInfo));
        }

        // Both branches report success and close the activity at once, without waiting for the
        // queued or logged request to finish.
        showToast(getString(R.string.feedback_submitted));
        getActivity().finish();
    }

    /**
     * Returns the slot at currentImageIndex to its empty state: upload icon, null path and hidden
     * clear button.
     */
    private void resetImageSlot() {
        pictureViews[currentImageIndex].setImageResource(R.mipmap.icon_upload);
        imagePaths[currentImageIndex] = null;
        clearButtons[currentImageIndex].setVisibility(View.GONE);
    }

    private void startCrop(Uri uri) {
        // The output file goes into the external cache directory and is named with the current
        // epoch milliseconds, so repeated crops do not overwrite each other.
        Uri destinationUri = Uri.fromFile(new File(getActivity().getExternalCacheDir(), "cropped_" + (new Date()).getTime() + ".jpg"));
        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(95);
        // Forces a 1:1 crop of at most 960 by 960 pixels at JPEG quality 95; it is started on the
        // activity and returns with UCrop.REQUEST_CROP.
        UCrop.of(uri, destinationUri)
                .withMaxResultSize(960, 960)
                .withOptions(options)
                .withAspectRatio(1, 1)
                .start(getActivity());
    }

    /**
     * The camera writes the photo to the URI from ImagePreloader.getProfilePicUri, and
     * onActivityResult reads that same URI back for request code 100 instead of using the returned
     * intent. Any exception while starting the camera is reported as the camera-permission toast.
     */
    private void launchCamera() {
        try {
            Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, ImagePreloader.getProfilePicUri(getActivity()));
            getActivity().startActivityForResult(camera_intent, 100);
        } catch (Exception e) {
            showToastRes(R.string.camera_permission);
        }
    }

    private void handleCropResult(Intent data) {
        // A null intent leaves the slot untouched.
        if (data == null) {
            return;
        }

        final Uri resultUri = UCrop.getOutput(data);
        String resultPath = resultUri.getPath();
        // Loads the cropped file through a URI from ImagePreloader, caching the source data on
        // disk and showing a placeholder while it loads.
        Glide.with(this)
                .load(ImagePreloader.getUriForFile(getContext(), new File(resultPath)))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(R.drawable.no_image_available))
                .into(pictureViews[currentImageIndex]);
        // Recording the path is what marks the slot as filled for hasAttachments and
        // buildAndSubmit.
        imagePaths[currentImageIndex] = resultPath;
        clearButtons[currentImageIndex].setVisibility(View.VISIBLE);
    }

    /**
     * True when any of the three slots holds a cropped image path; an image shown from the url
     * argument leaves imagePaths[0] null, so it does not count.
     */
    private boolean hasAttachments() {
        for (int index = 0; index < 3; ++index) {
            if (imagePaths[index] != null) {
                return true;
            }
        }

        return false;
    }

    private void finishOnConfirm(DialogInterface dialogInterface, int buttonIndex) {
        if (buttonIndex == AlertDialog.BUTTON_POSITIVE) {
            getActivity().finish();
        }
    }

    /**
     * Turning the switch off fires onDmcaChecked with false, which does nothing, so no second
     * dialog opens.
     */
    private void uncheckDmca(DialogInterface dialog, int which) {
        dmcaSwitch.setChecked(false);
    }

    /**
     * The three handlers differ only in which clear button they are attached to; confirmClearImage
     * maps the button id to a slot.
     */
    private void onFirstClearClick(View clearButton) {
        confirmClearImage(clearButton);
    }

    private void onSecondClearClick(View clearButton) {
        confirmClearImage(clearButton);
    }

    private void onThirdClearClick(View clearButton) {
        confirmClearImage(clearButton);
    }

    /**
     * Tapping the form area hides any progress indicator and, while the description is empty,
     * replaces its hint with a prompt.
     */
    private void onDescriptionContainerClick(View v) {
        hideProgress();
        if (mDescriptionEdt.getText().toString().isEmpty()) {
            mDescriptionEdt.setHint(getString(R.string.please_describe_your_obstacle));
        }
    }

    /**
     * Only switching on asks for confirmation; the listener passed to showConfirmDialog switches
     * it back off.
     */
    private void onDmcaChecked(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            AppUtils.showConfirmDialog(getContext(), null, getString(R.string.alert_dmca), getString(R.string.yes), null, getString(R.string.no),
                    null, null, ((dialog, which) -> uncheckDmca(dialog, which)), true);
        }
    }

    /**
     * Only the positive button submits. The other button leaves the draft open.
     */
    private void submitAfterWarning(DialogInterface dialogInterface, int buttonIndex) {
        if (buttonIndex == AlertDialog.BUTTON_POSITIVE) {
            buildAndSubmit();
        }
    }

    /**
     * Whichever button fires, this opens profile management.
     */
    private void openManageProfile(DialogInterface dialogInterface, int buttonIndex) {
        navigateTo(ManageProfileActivity.class);
    }

    private void finishAfterVerifyDismiss(DialogInterface dialogInterface, int buttonIndex) {
        getActivity().finish();
    }

    /**
     * Only the positive button clears; confirmClearImage chose the slot before the dialog opened.
     */
    private void clearImageConfirmed(DialogInterface dialogInterface, int buttonIndex) {
        if (buttonIndex == AlertDialog.BUTTON_POSITIVE) {
            resetImageSlot();
        }
    }

    /**
     * Index 0 is the camera and 1 the gallery; request codes 100 and 800 are matched in
     * onActivityResult, and any other index does nothing.
     */
    private void onImageSourceChosen(DialogInterface dialog, int buttonIndex) {
        switch (buttonIndex) {
            case 0:
                launchCamera();
                break;
            case 1:
                Intent selectIntent = new Intent(Intent.ACTION_GET_CONTENT);
                selectIntent.setType("image/*");
                getActivity().startActivityForResult(selectIntent, 800);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each picture tap records its slot before showing the source dialog, so the later
            // crop result lands there.
            case R.id.firstPicture:
                currentImageIndex = 0;
                showImageSourceDialog();
                break;
            case R.id.first_image_clear_btn:
                pictureViews[0].setImageResource(R.mipmap.icon_upload);
                imagePaths[0] = null;
                clearButtons[0].setVisibility(View.GONE);
                break;
            case R.id.secondPicture:
                currentImageIndex = 1;
                showImageSourceDialog();
                break;
            case R.id.second_image_clear_btn:
                pictureViews[1].setImageResource(R.mipmap.icon_upload);
                imagePaths[1] = null;
                clearButtons[1].setVisibility(View.GONE);
                break;
            case R.id.thirdPicture:
                currentImageIndex = 2;
                showImageSourceDialog();
                break;
            case R.id.third_image_clear_btn:
                pictureViews[2].setImageResource(R.mipmap.icon_upload);
                imagePaths[2] = null;
                clearButtons[2].setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A blank or whitespace-only title stops with a message; a blank description asks first and
     * submits only through submitAfterWarning's positive branch; otherwise submission goes ahead
     * at once.
     */
    private void validateAndSubmit() {
        if (TextUtils.isEmpty(mTitleEdt.getText().toString().trim())) {
            showCustomDialog(null, "Please enter a title for your feedback!", getString(R.string.ok), null, null);
            return;
        }

        if (TextUtils.isEmpty(mDescriptionEdt.getText().toString().trim())) {
            showCustomDialog(null, "Are you sure you want to want to submit with an empty description?", getString(R.string.ok),
                    getString(R.string.cancel),
                    (dialog, which) -> submitAfterWarning(dialog, which));
            return;
        }

        buildAndSubmit();
    }

    /**
     * Writes arguments into views, so it must run after onCreateView has found the picture views.
     * The title fills the field that onCreateView disabled, url shows a remote image, and pyTinyId
     * is kept for submission.
     */
    private void restoreArguments() {
        if (args != null) {
            if (args.containsKey("title")) {
                mTitleEdt.setText(args.getString("title"));
            }

            // A given image URL occupies the first slot and hides the other two
            if (args.containsKey("url")) {
                Glide.with(this)
                .load(args.getString("url"))
                .into(pictureViews[0]);

                // Slot 0 can no longer open the source dialog, so no crop replaces the shown
                // image.
                pictureViews[0].setClickable(false);
                pictureViews[1].setVisibility(View.GONE);
                pictureViews[2].setVisibility(View.GONE);
            }

            if (args.containsKey("pyTinyId")) {
                tinyId = args.getString("pyTinyId");
            }
        }
    }

    /**
     * Stores the slot of the tapped clear button before asking, so clearImageConfirmed resets the
     * right one; any other view id throws.
     */
    private void confirmClearImage(View clearButton) {
        switch (clearButton.getId()) {
            case R.id.first_image_clear_btn:
                currentImageIndex = 0;
                break;
            case R.id.second_image_clear_btn:
                currentImageIndex = 1;
                break;
            case R.id.third_image_clear_btn:
                currentImageIndex = 2;
                break;
            default:
                throw new IllegalArgumentException("Selected image is not exist");
        }

        showCustomDialog(null, getString(R.string.confirmation_clear_image),
                getString(R.string.ok), getString(R.string.cancel), (dialog, which) -> clearImageConfirmed(dialog, which));
    }

    /**
     * Example: slots {null, "/a.jpg", "/b.jpg"} give the list ["/a.jpg", "/b.jpg"], so paths keep
     * slot order and empty slots are dropped. Title and description are trimmed here just as in
     * validation.
     */
    public void buildAndSubmit() {
        String title = mTitleEdt.getText().toString().trim();
        String description = mDescriptionEdt.getText().toString().trim();

        List<String> imagePathList = new ArrayList<>();
        for (String imagePath : imagePaths) {
            if (imagePath != null) {
                imagePathList.add(imagePath);
            }
        }

        UploadInfo uploadInfo = new UploadInfo();
        uploadInfo.setTusIds(imagePathList);
        uploadInfo.pyTinyId = tinyId;
        uploadInfo.setComment(description);
        uploadInfo.dmca = dmcaSwitch.isChecked();
        uploadInfo.title = title;

        sendFeedback(uploadInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case UCrop.REQUEST_CROP:
                handleCropResult(data);
                break;
            // Camera result: the photo sits at the URI given as EXTRA_OUTPUT, so the intent data
            // is not needed.
            case 100:
                final Uri photoUri = ImagePreloader.getProfilePicUri(getActivity());
                startCrop(photoUri);
                break;
            // Gallery result: the chosen image's URI is in the intent data and is cropped before
            // use.
            case 800:
                if (data == null) {
                    break;
                }

                startCrop(data.getData());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved bundle takes the place of the arguments; onSaveInstanceState
        // puts pyTinyId into it, so restoreArguments can read that key back.
        args = savedInstanceState == null ? getArguments() : savedInstanceState;

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // findItem returns null for an id absent from the menu, so both items must already be in
        // it when this runs.
        menu.findItem(R.id.action_edit).setIcon(R.drawable.ic_menu_verified);
        menu.findItem(R.id.action_refresh).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_feed_back, container, false);
        // ButterKnife binds only the three annotated fields; the picture views, clear buttons and
        // switch are found by hand below.
        unbinder = ButterKnife.bind(this, view);
        // The title is editable unless the caller gave one.
        mTitleEdt.setEnabled(args == null || !args.containsKey("title"));

        pictureViews[0] = view.findViewById(R.id.firstPicture);
        pictureViews[0].setOnClickListener(this);

        pictureViews[1] = view.findViewById(R.id.secondPicture);
        pictureViews[1].setOnClickListener(this);

        pictureViews[2] = view.findViewById(R.id.thirdPicture);
        pictureViews[2].setOnClickListener(this);

        clearButtons[0] = view.findViewById(R.id.first_image_clear_btn);
        clearButtons[0].setOnClickListener((clearButton) -> onFirstClearClick(clearButton));

        clearButtons[1] = view.findViewById(R.id.second_image_clear_btn);
        clearButtons[1].setOnClickListener((clearButton) -> onSecondClearClick(clearButton));

        clearButtons[2] = view.findViewById(R.id.third_image_clear_btn);
        clearButtons[2].setOnClickListener((clearButton) -> onThirdClearClick(clearButton));

        view.findViewById(R.id.sendfeedback_layout).setOnClickListener((clearButton) -> onDescriptionContainerClick(clearButton));

        // The DMCA row appears only when the arguments contain a dmca key, whatever its value.
        mDmcaLayout.setVisibility(args == null || !args.containsKey("dmca") ? View.GONE : View.VISIBLE);
        dmcaSwitch = view.findViewById(R.id.switch_dmca);
        dmcaSwitch.setOnCheckedChangeListener((compoundButton, checked) -> onDmcaChecked(compoundButton, checked));

        restoreArguments();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding once and dropping the reference avoids the IllegalStateException the binding
        // throws on a second unbind.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit action, shown with the verified icon, acts as the submit button; the base
        // handler still runs afterwards.
        if (item.getItemId() == R.id.action_edit) {
            validateAndSubmit();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // This key is what restoreArguments reads back after recreation.
        savedInstanceState.putString("pyTinyId", tinyId);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Feedback needs a verified e-mail address
        UserProfile userProfile = preferences.getProfile();
        // Runs on every start, so returning from profile management checks the address again. The
        // dialog cannot be cancelled, so the user must either open the profile or leave.
        if (userProfile.email == null || !userProfile.emailVerified) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.SyvovanDialogStyle);
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.email_not_verified));

            builder.setPositiveButton("YES", (dialog, which) -> openManageProfile(dialog, which));
            builder.setNegativeButton("NO", (dialog, which) -> finishAfterVerifyDismiss(dialog, which));

            builder.show();
        }
    }

    @Override
    public boolean isNavigationEnabled() {
        // The draft counts as empty only when the untrimmed title and description are empty and no
        // slot holds a cropped image.
        boolean startNavigate = mTitleEdt.getText().toString().isEmpty() &&
                mDescriptionEdt.getText().toString().isEmpty() &&
                !hasAttachments();

        if (startNavigate) {
            return super.isNavigationEnabled();
        } else {
            // With unsaved input the discard dialog is shown and true is returned; discardListener
            // finishes the activity on the positive button.
            showCustomDialog(getString(R.string.discard_changes),
                    getString(R.string.alert_save_message),
                    getString(R.string.discard), getString(R.string.edit),
                    discardListener);
            return true;
        }
    }
}
