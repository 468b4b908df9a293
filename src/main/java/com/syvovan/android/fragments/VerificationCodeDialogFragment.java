/*
 * A dialog that takes a six-digit code sent to an email address, checks it with the server and, on
 * success, marks the stored profile as verified. Six digit fields move focus forward on entry and
 * back on delete, and text in the sixth field starts verification. A countdown of expiry seconds
 * keeps the resend action disabled while it shows the time left as minutes and seconds. Resending
 * requests a new code and restarts the countdown. The email and expiry come from the fragment
 * arguments.
 */
package com.syvovan.android.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.syvovan.android.R;
import com.syvovan.android.activities.ManageProfileActivity;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.api.data.request.EmailLoginRequest;
import com.syvovan.android.api.data.request.EmailRequest;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.network.ApiService;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.views.SyvovanProgressDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import retrofit2.HttpException;

public class VerificationCodeDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The resend action also serves as the countdown label, so its text and enabled state change
     * together with the timer.
     */
    @BindView(R.id.action_resend_otp)
    TextView tvTimer;

    @BindView(R.id.tv_skip)
    TextView tvSkip;

    @BindView(R.id.tv_verify)
    TextView tvVerify;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.progressLayout)
    SyvovanProgressDialog mProgressDialog;

    /**
     * The six digit inputs in screen order; their indexes drive every focus move.
     */
    private List<EditText> digitFields;
    private String email;
    /**
     * Countdown length in seconds, parsed from a string argument.
     */
    private int expiry;

    /**
     * The running countdown, or null when none is running.
     */
    private Subscription timerSubscription;

    /**
     * Each field gets its own watcher, bound to that field, plus the one shared key listener;
     * digitFields must be set before this runs.
     */
    private void attachDigitWatchers() {
        for (EditText digitField : digitFields) {
            digitField.addTextChangedListener(new DigitTextWatcher(digitField));
            digitField.setOnKeyListener(digitKeyListener);
        }
    }

    // Moves focus to the next digit field once a digit is entered
    private class DigitTextWatcher implements TextWatcher {

        private EditText digitField;

        public DigitTextWatcher(EditText digitField) {
            this.digitField = digitField;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Acts only when the field now holds exactly one character. The watcher finds its own
            // index, moves focus to the next field for the first five, and does nothing for the
            // last.
            if (s.toString().length() == 1) {
                for (int i = 0; i < digitFields.size(); i++) {
                    if (digitFields.get(i) == digitField) {
                        if ((i < digitFields.size() - 1) && !s.toString().isEmpty()) {
                            digitFields.get(i + 1).requestFocus();
                            break;
                        }
                        return;
                    }
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    // On delete, clears the field and moves focus back to the previous one
    private View.OnKeyListener digitKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            switch (i) {
                case KeyEvent.KEYCODE_DEL:
                    // Only key-down deletes act; the key-up is still consumed by returning true.
                    if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    EditText currentDigitField = (EditText) view;
                    // Clearing first means delete empties the current field even when it already
                    // holds a digit; focus then moves back one field, except on the first (index
                    // 0).
                    currentDigitField.setText("");
                    int index = digitFields.indexOf(currentDigitField);
                    if (index > 0) {
                        digitFields.get(index - 1).requestFocus();
                    }

                    return true;

                default:
                    return false;
            }

        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops the countdown whenever the dialog closes, so its ticks no longer touch tvTimer.
        cancelTimer();
    }

    /**
     * Unsubscribing skips onCompleted and doOnTerminate, so the label and enabled state stay as
     * they were until a new countdown sets them.
     */
    private void cancelTimer() {
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
    }

    private void hideProgress() {
        mProgressDialog.hide();
    }

    private void onResendStarted() {
        showProgress();
    }

    private void onResendFailed() {
        hideProgress();
    }

    private void disableResendTimer() {
        tvTimer.setEnabled(false);
    }

    private void enableResendTimer() {
        tvTimer.setEnabled(true);
    }

    private void onVerifyStarted() {
        showProgress();
    }

    @Override
    public void onClick(View v) {
        if (v == tvVerify) {
            readCodeAndVerify();
        } else if (v == tvSkip) {
            dismiss();
        }
    }

    private void onVerifyFailed() {
        hideProgress();
    }

    private void readCodeAndVerify() {
        // The trimmed texts of all six fields are joined in order. An empty result and any length
        // other than 6 each get their own toast, and only six characters reach the server. For
        // example, five filled fields and an empty last one give length 5 and the
        // complete-your-OTP toast.
        String verificationCode = "";

        for (EditText digitField : digitFields) {
            String digit = digitField.getText().toString();
            verificationCode += digit.trim();
        }

        if (verificationCode == null || verificationCode.isEmpty()) {
            AppUtils.showToast(getContext(), "Please enter OTP to verify");
        } else if (verificationCode.length() != 6) {
            AppUtils.showToast(getContext(), "Please complete your OTP");
        } else {
            verifyCode(verificationCode);
        }
    }

    /**
     * Starts the countdown at once; sendVerificationCode restarts it when the server replies, and
     * startCountdown cancels the running countdown first, so only one ticks at a time.
     */
    @OnClick(R.id.action_resend_otp)
    void resendVerificationCode() {
        sendVerificationCode();
        startCountdown(expiry);
    }

    /**
     * Emits once a second for `seconds` ticks, mapping tick n (counting from 0) to seconds - (n +
     * 1). For seconds = 120 the label runs from 119 down to 0, then completes. With 0, take
     * completes at once. Resend is disabled on subscribe and enabled again when the stream ends.
     */
    private void startCountdown(final int seconds) {
        cancelTimer();

        // Observable.interval ticks on RxJava's computation scheduler, so observeOn moves the
        // label updates to the main thread.
        timerSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .take(seconds)
                .map(tick -> seconds - (tick + 1))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> disableResendTimer())
                .doOnTerminate(() -> enableResendTimer())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onError(Throwable e) {
                        timerSubscription = null;
                    }

                    @Override
                    public void onCompleted() {
                        // On normal completion the label returns to its resend text and the field
                        // is cleared, so cancelTimer has nothing to stop.
                        tvTimer.setText("Resend OTP");
                        timerSubscription = null;
                    }

                    @Override
                    public void onNext(Long remaining) {
                        // Splits remaining seconds into zero-padded minutes and seconds; 125 gives
                        // 125 / 60 = 2 as "02", then 125 % 60 = 5, padded to "05", so the label
                        // reads 02:05.
                        String minutes = String.format("%02d", remaining / 60);
                        remaining = remaining % 60;
                        String seconds = String.valueOf(remaining);
                        if (seconds.length() == 1) {
                            seconds = "0" + seconds;
                        }
                        String resendOtp = minutes + ":" + seconds;
                        AppUtils.setResendCountdown(VerificationCodeDialogFragment.this.getContext(), tvTimer, resendOtp);
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final LayoutInflater mInflater = LayoutInflater.from(getContext());
        final View view = mInflater.inflate(R.layout.dialog_verification_code, null);

        // Back presses and outside touches do not close the dialog, so the code here closes it
        // only through skip or a successful verification.
        setCancelable(false);
        // The arguments must hold both keys. expiry is stored as a string, and Integer.valueOf
        // throws NumberFormatException when it is missing or not a whole number.
        email = getArguments().getString("email");
        expiry = Integer.valueOf(getArguments().getString("expiry"));

        ButterKnife.bind(this, view);

        tvTitle.setText(email);
        // The order in this list sets the focus order used by the digit watchers and the key
        // listener.
        digitFields =
                Arrays.asList(
                        (EditText) view.findViewById(R.id.digit_1),
                        (EditText) view.findViewById(R.id.digit_2),
                        (EditText) view.findViewById(R.id.digit_3),
                        (EditText) view.findViewById(R.id.digit_4),
                        (EditText) view.findViewById(R.id.digit_5),
                        (EditText) view.findViewById(R.id.digit_6));

        ((EditText) view.findViewById(R.id.digit_1)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus on the first field asks the input method manager to bring up the
                // soft keyboard.
                if (hasFocus) {
                    InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });
        attachDigitWatchers();

        tvVerify.setOnClickListener(this);
        tvSkip.setOnClickListener(this);

        // The countdown starts as soon as the dialog is built, so resend stays disabled until
        // expiry seconds have passed.
        startCountdown(expiry);

        final EditText digit6 = (EditText) view.findViewById(R.id.digit_6);
        // Any text in the last field triggers verification, so typing the final digit submits
        // without pressing verify. A delete there leaves the field empty and submits nothing.
        digit6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(digit6.getText().toString())) {
                    readCodeAndVerify();
                }
            }
        });

        return view;

    }

    /**
     * Posts the email and code together. onVerifyStarted shows the progress layout when the
     * request starts, and onVerifyFailed hides it when the request ends, whether it succeeded or
     * failed.
     */
    protected void verifyCode(String verificationCode) {
        ApiClient.getInstance()
                .verifyOtp(new EmailLoginRequest(email, verificationCode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> onVerifyStarted())
                .doOnTerminate(() -> onVerifyFailed())
                .subscribe(new ErrorHandlingSubscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(JsonObject resetPasswordResp) {

                        // On success the dialog closes and the stored profile is marked verified,
                        // with the current epoch time in milliseconds saved as a string. The
                        // hosting ManageProfileActivity is then told about the verified email, and
                        // the thank-you dialog is shown; the host must be a ManageProfileActivity
                        // or the cast throws.
                        VerificationCodeDialogFragment.this.dismiss();

                        AppPreferences appPreferences = AppPreferences.getInstance();
                        UserProfile userProfile = appPreferences.getProfile();
                        userProfile.emailVerified = true;
                        userProfile.emailVerifiedAt = String.valueOf(System.currentTimeMillis());
                        appPreferences.saveEmailVerification(userProfile);

                        ((ManageProfileActivity) getActivity()).updateEmail(email, true);

                        new ThankYouDialogFragment().show(getActivity().getSupportFragmentManager(), "thankyoudialog");
                    }

                    // A bad-request reply shows only a generic something-went-wrong toast; the
                    // server's message is not shown.
                    @Override
                    protected void handleBadRequest(Context context, String message, HttpException httpException) {
                        Toast.makeText(context, R.string.alert_something_went_wrong, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected Context getContext() {
                        return getActivity();
                    }
                });
    }

    /**
     * Requests a new code for the same email; progress is shown while the request runs, and a
     * successful reply restarts the countdown.
     */
    protected void sendVerificationCode() {
        ApiService apiService = ApiClient.getInstance();
        EmailRequest emailRequest = new EmailRequest();
        emailRequest.withEmail(email);
        apiService.requestOtp(emailRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> onResendStarted())
                .doOnTerminate(() -> onResendFailed())
                .subscribe(new ErrorHandlingSubscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(JsonObject response) {
                        startCountdown(expiry);
                    }

                    @Override
                    protected Context getContext() {
                        return getActivity();
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Same sizing as the thank-you dialog but with a height of 446 dp, set once the dialog
            // exists.
            int height = AppUtils.dpToPx(446);
            dialog.getWindow().setLayout(width, height);
        }
    }

    private void showProgress() {
        mProgressDialog.show();
    }

}
