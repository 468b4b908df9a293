/*
 * Lets the user move a rating slider, see an emoji animation and label for each half step, edit a
 * review in a popup dialog, and then submit, delete or abandon the result. The current rating
 * lives in a one-element array made in onCreateView and shared by the slider listener and the
 * close, back and submit handlers. The saved state is read from the movie's overall engagement.
 * With the sync argument set, a submit goes through the rating API first and continues to
 * submitReview on an "ok" status; otherwise it calls submitReview directly. submitReview and
 * deleteReview both log a request, dismiss the sheet and forward the resulting engagement to the
 * host activity.
 */
package com.syvovan.android.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.api.data.feedback.Engagement;
import com.syvovan.android.api.data.model.ContentDetail;
import com.syvovan.android.api.data.model.FeedRatingContent;
import com.syvovan.android.api.data.model.Rating;
import com.syvovan.android.api.data.model.ReviewSummary;
import com.syvovan.android.api.data.model.StatsType;
import com.syvovan.android.api.data.request.RatingPayload;
import com.syvovan.android.callbacks.ApiCallbacks;
import com.syvovan.android.callbacks.FloatCallback;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.AppConstants;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.util.MediaHelper;
import com.syvovan.android.prefs.AppPreferences;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet for rating a movie and writing, editing or deleting its review. It reads the
 * arguments "movie" and "isReviewSubmitSync". The host activity must be a BaseActivity that
 * implements ApiCallbacks, because both casts below are unchecked.
 */
public class MovieSummarySheet extends ExpandableBottomSheetDialog {
    /**
     * Parceled from the "movie" argument in onCreateView. Its overall engagement is the saved
     * rating and review that the button and discard checks compare against, so it and its
     * ratingReview must be set before any handler runs.
     */
    private ContentDetail movie;
    /**
     * Each touch opens the edit popup, whose Save writes back here through setCommentText. Its
     * text feeds the submit button state, the discard checks and the submitted review.
     */
    private EditText commentEditText;
    private RatingScale ratingScale;
    /**
     * The popup last built by showEditTextDialog. While it is showing, a second popup is not
     * opened and hideKeyboard targets its window rather than the sheet's.
     */
    AlertDialog editDialog;
    /**
     * Emoji index last shown by the slider listener, so the looping animation restarts only when
     * the slider crosses into a different half step; it starts at 0.
     */
    private int lastEmojiIndex;
    /**
     * Set from the "isReviewSubmitSync" argument. It decides whether a submit waits for the API
     * before submitReview, and whether onSubmitClicked fills a new engagement or the saved one.
     */
    private boolean reviewSubmitSync;

    /**
     * Error path of sendReviewRemote: hides the loader and sets resumePending, a flag declared in
     * the parent class.
     */
    private void onRequestFailed() {
        hideLoader();
        resumePending = true;
    }

    /**
     * Runs on subscribe in sendReviewRemote and is paired with onRequestEnd on terminate.
     */
    private void onRequestStart() {
        showLoader();
    }

    private void onRequestEnd() {
        hideLoader();
    }

    /**
     * Builds a single engagement whose Rating holds only a timestamp and logs it as a
     * rating-review request for the movie. It then zeroes the rating, shows a toast, dismisses,
     * and hands the engagement to the host through forwardSearchResult. No response is checked:
     * the toast and dismissal follow the logRequest call directly.
     */
    private void deleteReview() {
        List<Engagement> ratingReviewCategoryList = new ArrayList<>();
        Engagement ratingReviewData = new Engagement();
        Rating rating = new Rating();
        rating.ratedAt = System.currentTimeMillis();

        // A review holding only a timestamp and no text is attached only when the saved review has
        // text; otherwise the engagement carries the rating alone.
        if (movie.ratingReview.getOverall().engagement.review != null && movie.ratingReview.getOverall().engagement.review.reviewSummary != null && !TextUtils.isEmpty(movie.ratingReview.getOverall().engagement.review.reviewSummary.review)) {
            FeedRatingContent review = new FeedRatingContent();
            ReviewSummary summary = new ReviewSummary();
            summary.reviewedAt = System.currentTimeMillis();
            review.reviewSummary = summary;
            ratingReviewData.review = review;
        }
        // The engagement uses the overall tinyId, while the request path takes the movie's
        // pyTinyId.
        ratingReviewData.tinyId = movie.ratingReview.getOverall().tinyId;
        ratingReviewData.rating = rating;
        ratingReviewCategoryList.add(ratingReviewData);

        new RemoteLogger(getContext()).logRequest(ApiRequests.submitRatingCategories("/rating-review", movie.pyTinyId, ratingReviewCategoryList));
        // Zeroed after the request is logged, so the object handed to the host carries a
        // rating of 0.
        ratingReviewData.rating.rating = 0f;
        AppUtils.showToast(getContext(), "Your rating and review deleted successfully");
        dismiss();
        ((ApiCallbacks) getActivity()).forwardSearchResult(movie.pyTinyId, ratingReviewData);
    }


    /**
     * Shared success path for both submit modes: reached after sendReviewRemote sees an "ok"
     * status, or straight from onSubmitClicked when not synced. It logs the rating-review request,
     * dismisses, and passes the engagement to the host through forwardSearchUpdate. It then logs a
     * VIEW flag set to true for the movie, shows a toast, and broadcasts the engagement in-process
     * under "review_submit_broadcast_event" with the extra "ratingReview".
     */
    private void submitReview(List<Engagement> ratingReviewCategoryList, Engagement ratingReviewData) {
        new RemoteLogger(getContext()).logRequest(ApiRequests.submitRatingCategories("/rating-review", movie.pyTinyId, ratingReviewCategoryList));
        dismiss();
        ((ApiCallbacks) getActivity()).forwardSearchUpdate(movie.pyTinyId, ratingReviewData);
        new RemoteLogger(getContext()).logRequest(ApiRequests.setUserFlag(StatsType.VIEW, movie.pyTinyId, true));
        AppUtils.showToast(getContext(), "Your rating and review submitted successfully");
        Intent broadcastIntent = new Intent("review_submit_broadcast_event");
        broadcastIntent.putExtra("ratingReview", ratingReviewData);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcastIntent);
    }

    /**
     * With needConfirmation false the sheet closes at once. Otherwise a confirm dialog opens whose
     * discard button closes the sheet through onCancelClicked; no listener is passed for the no
     * button, so the sheet takes no action on it.
     */
    private void confirmDiscard(boolean needConfirmation) {
        if (needConfirmation) {

            AppUtils.showConfirmDialog(getContext(), "Discard Review?", "If you leave before submitting, your review will be lost.", getString(R.string.discard), null, getString(R.string.no), (dialog, which) -> {
                onCancelClicked(dialog, which);
            }, null,
                    null, false);

        } else {
            dismiss();
        }
    }

    /**
     * Sets the scale 100 ms later through a Handler on the calling thread's looper. The argument
     * is a scale position, not a rating: 30 is the position the slider listener maps to 4.0 (1 +
     * 30 / 10).
     */
    private void scheduleRatingUpdate(float rating) {
        new Handler().postDelayed(() -> applyRating(rating), 100);
    }


    /**
     * Shows the activity's rating progress dialog while a synced submit runs; a host that is not a
     * BaseActivity gets nothing.
     */
    private void showLoader() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showRatingDialog();
        }
    }

    /**
     * Sends the payload through ApiClient on the io scheduler and handles results on the main
     * thread, with the subscription handed to addDisposable. The loader shows on subscribe and
     * hides on terminate, and an error also sets resumePending. When ErrorHandlingSubscriber calls
     * onRetry, the same list, engagement and payload are sent again.
     */
    private void sendReviewRemote(List<Engagement> ratingReviewCategoryList, Engagement ratingReviewData, RatingPayload ratingPayload) {
        addDisposable(ApiClient.getInstance().updateRatingReview(ratingPayload).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> {
                    onRequestStart();
                })
                .doOnTerminate(() -> {
                    onRequestEnd();
                })
                .doOnError(throwable -> onRequestFailed())
                .subscribe(new ErrorHandlingSubscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(JsonObject response) {
                        // A null response, one without "status", or a status other than "ok" in
                        // any case does nothing more. The sheet stays open with its edits, and
                        // only the loader is hidden once the stream terminates.
                        if (response == null) return;
                        if (response.has("status")) {
                            if (response.get("status").getAsString().equalsIgnoreCase("ok")) {
                                submitReview(ratingReviewCategoryList, ratingReviewData);
                            }
                        }
                    }

                    @Override
                    protected Context getContext() {
                        return MovieSummarySheet.this.getContext();
                    }

                    @Override
                    protected void onRetry() {
                        sendReviewRemote(ratingReviewCategoryList, ratingReviewData, ratingPayload);
                    }
                }));
    }

    private DecimalFormat decimalFormat = new DecimalFormat("0.0");

    /**
     * Callers pass the trimmed comment, and a saved engagement must have a non-null rating object.
     * Example: with a saved rating of 4.0 and review "Nice", moving to 4.0 with "nice" leaves
     * every clause false, so the button stays grey. Moving to 4.5 enables it through the rating
     * clause, and "Nice film" at 4.0 enables it through the comment clause.
     */
    private void updateSubmitButton(float rating, String comment, Button submitBtn) {

        // Enabled when the new rating is above 0 and differs from a saved rating. Also enabled
        // when the rating is above 0, the comment is under 4000 chars, and the comment either
        // differs from the saved review (ignoring case) or is non-empty with no saved review. With
        // no saved engagement any rating above 0 enables it.
        if ((movie.ratingReview.getOverall().engagement == null && rating > 0) || (movie.ratingReview.getOverall().engagement != null && movie.ratingReview.getOverall().engagement.rating.rating != null && movie.ratingReview.getOverall().engagement.rating.rating != rating && rating > 0) || ((rating > 0) && ((movie.ratingReview.getOverall().engagement != null && movie.ratingReview.getOverall().engagement.review != null && !comment.equalsIgnoreCase(movie.ratingReview.getOverall().engagement.review.reviewSummary.review) && comment.length() < 4000) || (movie.ratingReview.getOverall().engagement != null && movie.ratingReview.getOverall().engagement.review == null && !TextUtils.isEmpty(comment) && comment.length() < 4000)))) {
            // Enabled state and background drawable always change together, so the grey drawable
            // marks a disabled button.
            submitBtn.setEnabled(true);
            submitBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.update_button_background));
        } else {
            submitBtn.setEnabled(false);
            submitBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.update_button_grey_background));
        }
    }

    /**
     * Counterpart of showLoader, called on terminate and on error.
     */
    private void hideLoader() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissRatingDialog();
        }
    }

    /**
     * Setting the text fires the comment watcher added in onCreateView, so the submit button and
     * character counter refresh after a popup save.
     */
    private void setCommentText(String str) {
        commentEditText.setText(str);
    }

    private void onDeleteConfirmed(DialogInterface dialogInterface, int i) {
        deleteReview();
    }

    /**
     * Every touch event, not just a tap, reaches here; the showing check in showEditTextDialog
     * keeps it to one popup. Returning false leaves the event to the EditText.
     */
    private boolean onCommentTouch(View view, MotionEvent event) {
        showEditTextDialog("Review", commentEditText.getText().toString(), 4000, "Please enter your review", (text) -> {
            setCommentText(text);
        });
        return false;
    }

    /**
     * Asks for confirmation in three cases: the saved rating differs from the current one; there
     * is no saved review but the field has text; or a saved summary exists and the field differs
     * from its text ignoring case, with a null saved text read as empty. The field is compared
     * untrimmed here, unlike in updateSubmitButton. With no saved engagement none of these hold,
     * so the sheet closes without asking.
     */
    private void onCloseClicked(float[] rating, View view) {
        confirmDiscard(
                (movie.ratingReview.getOverall().engagement != null && movie.ratingReview.getOverall().engagement.rating.rating != null && movie.ratingReview.getOverall().engagement.rating.rating != rating[0])
                        || ((movie.ratingReview.getOverall().engagement != null && movie.ratingReview.getOverall().engagement.review == null && !TextUtils.isEmpty(commentEditText.getText().toString())))
                        || ((movie.ratingReview.getOverall().engagement != null && movie.ratingReview.getOverall().engagement.review != null && movie.ratingReview.getOverall().engagement.review.reviewSummary != null && !commentEditText.getText().toString().equalsIgnoreCase(movie.ratingReview.getOverall().engagement.review.reviewSummary.review == null ? "" : movie.ratingReview.getOverall().engagement.review.reviewSummary.review)))
        );
    }

    private void onDeleteClicked(View view) {
        AppUtils.showConfirmDialog(getContext(), null, "Are you sure you want to delete your rating and review?", getString(R.string.yes), null, getString(R.string.no), (dialog, which) -> {
            onDeleteConfirmed(dialog, which);
        }, null, null, false);
    }

    /**
     * Runs the same unsaved-change test as onCloseClicked, but only on the back key's ACTION_UP,
     * which it consumes by returning true. The down event and other keys return false and are left
     * to the dialog.
     */
    private boolean onBackKey(float[] rating, DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            confirmDiscard(
                    (movie.ratingReview.getOverall().engagement != null && movie.ratingReview.getOverall().engagement.rating.rating != null && movie.ratingReview.getOverall().engagement.rating.rating != rating[0])
                            || ((movie.ratingReview.getOverall().engagement != null && movie.ratingReview.getOverall().engagement.review == null) && !TextUtils.isEmpty(commentEditText.getText().toString()))
                            || ((movie.ratingReview.getOverall().engagement != null && movie.ratingReview.getOverall().engagement.review != null && movie.ratingReview.getOverall().engagement.review.reviewSummary != null && movie.ratingReview.getOverall().engagement.review.reviewSummary != null && !commentEditText.getText().toString().equalsIgnoreCase(movie.ratingReview.getOverall().engagement.review.reviewSummary.review == null ? "" : movie.ratingReview.getOverall().engagement.review.reviewSummary.review)))
            );
            return true;
        }
        return false;
    }

    private void onSubmitClicked(float[] rating, View view) {
        List<Engagement> ratingReviewCategory = new ArrayList<>();
        // The "cachedRating" preference is reset to 0 on every submit, before either path runs.
        AppPreferences.getInstance().putFloat("cachedRating", 0);

        // Unsynced, the saved engagement object is reused, so its rating and review are overwritten
        // in place. A synced submit fills a new one, so a request that fails leaves the saved one
        // as it was, and the edits still count as unsaved.
        Engagement ratingReviewData = !reviewSubmitSync && movie.ratingReview.getOverall().engagement != null ? movie.ratingReview.getOverall().engagement : new Engagement();
        Rating rating2 = new Rating();
        // A rating of 0 or less leaves rating and ratedAt unset on the new Rating. The review
        // text, trimmed, and its time are always set.
        if (rating[0] > 0) {
            rating2.rating = rating[0];
            rating2.ratedAt = System.currentTimeMillis();
        }

        FeedRatingContent review = new FeedRatingContent();
        ReviewSummary summary = new ReviewSummary();
        summary.review = commentEditText.getText().toString().trim();
        summary.reviewedAt = System.currentTimeMillis();
        review.reviewSummary = summary;
        ratingReviewData.rating = rating2;
        ratingReviewData.review = review;
        // The engagement carries the overall tinyId and the payload the movie's pyTinyId.
        ratingReviewData.tinyId = movie.ratingReview.getOverall().tinyId;
        ratingReviewCategory.add(ratingReviewData);
        if (reviewSubmitSync) {
            RatingPayload ratingPayload = new RatingPayload();
            ratingPayload.tinyId = movie.pyTinyId;
            ratingPayload.ratingReviewCategory = ratingReviewCategory;
            sendReviewRemote(ratingReviewCategory, ratingReviewData, ratingPayload);
        } else {
            submitReview(ratingReviewCategory, ratingReviewData);
        }
    }

    /**
     * Discard action of the confirm dialog; closes the sheet without saving.
     */
    private void onCancelClicked(DialogInterface dialogInterface, int i) {
        dismiss();
    }


    private void applyRating(float rating) {
        ratingScale.setRating(rating);
    }

    /**
     * Save handler of the popup. An empty text sets the error, yet the empty text is still passed
     * to the listener, so saving an empty popup clears the comment field; the keyboard is hidden
     * afterwards.
     */
    private void onEditConfirmed(EditText editText, TextInputLayout textInputLayout, String editTextErrorMsg, TextSubmitListener listener, DialogInterface dialogInterface, int i) {
        if (TextUtils.isEmpty(editText.getText().toString())) {
            textInputLayout.setError(editTextErrorMsg);
        }
        if (listener != null) {
            listener.onTextSubmitted(editText.getText().toString());
        }
        hideKeyboard();
    }

    /**
     * Returns at once while a previous popup is showing. The length filter caps input at
     * maxLength. The watcher is attached before the initial setText so the counter reflects the
     * starting value: maxLength 4000 and a 12-character value show "3988 characters remaining",
     * and an empty field shows editTextErrorMsg instead. Cancel only hides the keyboard,
     * editTextValue must be non-null, and the host must be a BaseActivity for the final focus
     * call.
     */
    public void showEditTextDialog(String editTextTitle, String editTextValue, int maxLength, String editTextErrorMsg, TextSubmitListener listener) {
        if (editDialog != null && editDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.SyvovanDialogStyle);
        builder.setCancelable(true);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                hideKeyboard();
            }
        });

        View layout = LayoutInflater.from(getContext()).inflate(R.layout.edit_text_popup_layout, null);
        TextInputLayout textInputLayout = layout.findViewById(R.id.til_edit_text);

        EditText et = layout.findViewById(R.id.et_edit_text);
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence.toString())) {
                    textInputLayout.setErrorTextAppearance(R.style.ErrorTextAppearance);
                    textInputLayout.setError(editTextErrorMsg);
                } else {
                    textInputLayout.setErrorTextAppearance(R.style.Fake_Error_Appearance);
                    textInputLayout.setError((maxLength - charSequence.length()) + " characters remaining");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        et.setText(editTextValue);
        // Puts the cursor after the existing text.
        et.setSelection(editTextValue.length());
        builder.setView(layout);
        builder.setTitle(Html.fromHtml("<b>" + editTextTitle + "<b>"));
        builder.setPositiveButton("Save", (dialogInterface, i) -> onEditConfirmed(et, textInputLayout, editTextErrorMsg, listener, dialogInterface, i));

        editDialog = builder.show();
        Window dialogWindow = editDialog.getWindow();
        // Resize mode lets the popup window shrink above the keyboard rather than be covered by
        // it.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ((BaseActivity) getActivity()).focusAndShowKeyboard(et);
    }

    /**
     * Runs on each show of the dialog: it sets the peek height to the display height from system
     * resources and expands the sheet, so it opens at full height.
     */
    @Override
    protected void setExpandOnShow() {
        getDialog().setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior<FrameLayout> bottomSheetBehaviour = BottomSheetBehavior.from(bottomSheet);

            int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
            bottomSheetBehaviour.setPeekHeight(screenHeight);

            bottomSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);

        });
    }


    /**
     * Hides the keyboard from the popup's window while it is showing, otherwise from the sheet's
     * own window; getActivity must be non-null.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        Window window = editDialog != null && editDialog.isShowing() ? editDialog.getWindow() : getDialog().getWindow();
        inputMethodManager.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
    }

    /**
     * Reads the arguments, fills the title, comment and emoji from the saved engagement, and wires
     * every handler. The arguments and movie.ratingReview must be non-null. When getOverall() is
     * null only the slider listener is set, so submit, close, delete and back get no handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.movie_summary_bottom_sheet, container, false);
        // Not cancelable, so outside touches don't close it; closing goes through the close icon,
        // the back key handler, discard, submit or delete.
        setCancelable(false);

        movie = getArguments().getParcelable("movie");
        reviewSubmitSync = getArguments().getBoolean("isReviewSubmitSync", false);
        ImageView closeIv = v.findViewById(R.id.iv_bottom_sheet_icon);
        ImageView deleteIv = v.findViewById(R.id.iv_delete_review);

        // Delete is shown only for a saved rating above 0; INVISIBLE keeps its space in the
        // layout.
        if (movie.ratingReview.getOverall() != null && movie.ratingReview.getOverall().engagement != null && movie.ratingReview.getOverall().engagement.rating != null && movie.ratingReview.getOverall().engagement.rating.rating != null && movie.ratingReview.getOverall().engagement.rating.rating > 0) {
            deleteIv.setVisibility(View.VISIBLE);
        } else {
            deleteIv.setVisibility(View.INVISIBLE);
        }

        TextView movieTitleTV = v.findViewById(R.id.tv_movie_title);
        movieTitleTV.setText(movie.name);
        movieTitleTV.setSelected(true);

        TextInputLayout textInputLayout = v.findViewById(R.id.til_comment);
        textInputLayout.setHintTextAppearance(R.style.ErrorTextAppearance);
        commentEditText = v.findViewById(R.id.et_comment);
        commentEditText.setOnTouchListener((view, motionEvent) -> {
            return onCommentTouch(view, motionEvent);
        });
        Button submitReviewBtn = v.findViewById(R.id.bt_submit_review);
        // Single-element array so the lambdas below can update the current rating. It holds 0
        // until the slider listener or the saved rating sets it.
        float[] rating = new float[]{0f};

        ratingScale = v.findViewById(R.id.rating_scale);
        TextView experienceType = v.findViewById(R.id.experience_type);
        LottieAnimationView experience = v.findViewById(R.id.experience);
        LinearLayout expLayout = v.findViewById(R.id.ll_exp_layout);
        FloatCallback ratingListener;
        ratingScale.setRatingListener(ratingListener = new FloatCallback() {
            @Override
            public void onValueChanged(float r) {
                // scale position to a rating starting at 1, emoji index in half steps
                float currentRating = (1 + r / 10);
                // Stored before the range checks, so a value that returns early is still what
                // close, back and submit read. Example: position 25 gives 3.5 and index 5, while
                // position 45 gives 5.5 and index 9, which returns before any UI or button update.
                // The cast truncates, so 27 gives 3.7 and index 5.
                rating[0] = currentRating;
                if (currentRating < 0) return;
                int emojiIndex = (int) ((currentRating * 2) - 2);
                if (emojiIndex >= 9) return;
                if (emojiIndex != lastEmojiIndex) {
                    experience.cancelAnimation();
                    MediaHelper.playLottieLooping(AppConstants.emojiAnimations[emojiIndex], experience);
                }
                lastEmojiIndex = emojiIndex;
                experienceType.setText(AppConstants.emojiLabels[emojiIndex]);
                expLayout.setVisibility(View.VISIBLE);

                // Passes the trimmed comment, matching the comment watcher below.
                updateSubmitButton(rating[0], commentEditText.getText().toString().trim(), submitReviewBtn);
            }
        });
        if (movie.ratingReview.getOverall() != null) {
            // Starts disabled; only a later slider change or comment edit can enable it.
            submitReviewBtn.setEnabled(false);
            submitReviewBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.update_button_grey_background));
            if (movie.ratingReview.getOverall().engagement != null && movie.ratingReview.getOverall().engagement.review != null && movie.ratingReview.getOverall().engagement.review.reviewSummary != null && !TextUtils.isEmpty(movie.ratingReview.getOverall().engagement.review.reviewSummary.review)) {
                commentEditText.setText(movie.ratingReview.getOverall().engagement.review.reviewSummary.review);
                commentEditText.setSelection(movie.ratingReview.getOverall().engagement.review.reviewSummary.review.length());
            }
            if (movie.ratingReview.getOverall().engagement != null && movie.ratingReview.getOverall().engagement.rating != null && movie.ratingReview.getOverall().engagement.rating.rating != null && movie.ratingReview.getOverall().engagement.rating.rating > 0) {
                rating[0] = movie.ratingReview.getOverall().engagement.rating.rating;
                // Same mapping as the listener: a saved 4.0 gives index 6, and the scale is moved
                // to position (4.0 - 1) * 10 = 30 below.
                int emojiIndex = (int) (movie.ratingReview.getOverall().engagement.rating.rating * 2) - 2;
                expLayout.setVisibility(View.VISIBLE);
                experienceType.setText(AppConstants.emojiLabels[emojiIndex]);

                scheduleRatingUpdate((movie.ratingReview.getOverall().engagement.rating.rating - 1) * 10f);
            } else {
                // Without a saved rating the scale starts at position 20, which the listener maps
                // to 3.0.
                scheduleRatingUpdate(20f);
            }

            commentEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Re-checks the button with the current rating and trimmed text on every edit,
                    // including setCommentText after a popup save.
                    updateSubmitButton(rating[0], charSequence.toString().trim(), submitReviewBtn);

                    textInputLayout.setErrorTextAppearance(R.style.Fake_Error_Appearance);
                    // The counter uses the untrimmed length, so 150 characters show "3850
                    // characters remaining".
                    textInputLayout.setError((4000 - charSequence.length()) + " characters remaining");
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            closeIv.setOnClickListener((view) -> {
                onCloseClicked(rating, view);
            });
            deleteIv.setOnClickListener((view) -> {
                onDeleteClicked(view);
            });
            getDialog().setOnKeyListener((dialog, keyCode, event) -> {
                return onBackKey(rating, dialog, keyCode, event);
            });
            submitReviewBtn.setOnClickListener((view) -> {
                onSubmitClicked(rating, view);
            });
        }
        return v;
    }

    /**
     * Receives the popup's text when Save is pressed; the comment field passes setCommentText.
     */
    interface TextSubmitListener {
        void onTextSubmitted(String value);
    }
}
