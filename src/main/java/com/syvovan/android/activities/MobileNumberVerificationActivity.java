package com.syvovan.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.JsonObject;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.api.data.AuthToken;
import com.syvovan.android.api.data.ValidationException;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.api.data.request.AuthRequest;
import com.syvovan.android.api.data.request.EmailRequest;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.network.ApiService;
import com.syvovan.android.util.ApiRequests;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.DialogManager;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.util.session.SessionState;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileNumberVerificationActivity extends BaseActivity {

    /**
     * Default resend wait in seconds. At 120 the countdown shows "02:00" at most.
     */
    private static int otpExpirySeconds = 120;
    @BindView(R.id.action_resend_otp)
    TextView mResendOtp;
    @BindView(R.id.phone_number_to_verify)
    TextView mPhoneNumberToVerify;
    @BindView(R.id.action_verify_otp)
    TextView mVerifyOtp;
    @BindView(R.id.phone_number)
    EditText mPhoneNumberEdt;
    @BindView(R.id.country_flag)
    ImageView mCountryFlag;
    @BindView(R.id.country_name)
    TextView mCountryName;
    @BindView(R.id.action_send_otp)
    TextView mSendOtp;
    @BindView(R.id.email)
    EditText mEmailEdt;
    @BindView(R.id.main_cl)
    View mMainCl;
    @BindView(R.id.next_cl)
    View mNextCl;
    @BindView(R.id.mobile_no_layout)
    View mMobileNoLayout;
    @BindView(R.id.verify_otp_layout)
    View mVerifyOtpLayout;
    @BindView(R.id.email_no_layout)
    View mEmailLayout;
    @BindView(R.id.action_back)
    ImageView mBackBtn;
    @BindView(R.id.iv_otp_src)
    LottieAnimationView ivOTPSrc;
    private FirebaseAuth firebaseAuth;
    private Subscription resendTimer;
    private String verificationId;
    private PhoneAuthProvider.ForceResendingToken resendToken;
    private boolean mobileLogin;
    private CountryPicker countryPicker;
    private Unbinder unbinder;
    private Country selectedCountry;
    private String email;
    private List<EditText> digitFields;
    private String otpCode;
    private String phoneNumber;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks phoneAuthCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            signInWithCredential(credential);
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // The failure is reported to the backend through the skip-login call, with the device
            // id, number and Firebase message, before the user sees a toast.
            Map<String, String> params = new HashMap<>();
            params.put("deviceId", AppUtils.getAndroidId(MobileNumberVerificationActivity.this));
            params.put("phoneNumber", phoneNumber);
            new RemoteLogger(MobileNumberVerificationActivity.this).logError((e.getMessage()));
            params.put("firebaseError", e.getMessage());
            sendSkippedLoginRequest(params);

            if (e instanceof FirebaseAuthInvalidCredentialsException) {
                showToast(getAuthErrorMessage(e));
            } else if (e instanceof FirebaseTooManyRequestsException) {
                showToastById(R.string.alert_request_overflow);
            } else {
                showToastById(R.string.alert_unknow_error);
            }
        }

        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            // Both values are needed later. The id builds the credential in submitOtp, and the
            // token lets sendPhoneOtp ask for a resend.
            MobileNumberVerificationActivity.this.verificationId = verificationId;
            MobileNumberVerificationActivity.this.resendToken = token;
            mResendOtp.setEnabled(true);
            mVerifyOtp.setVisibility(View.VISIBLE);
            // This flag is cleared again when the user backs out of the OTP step and in onDestroy.
            prefs.setWaitingForSms(true);
        }

    };

    private BroadcastReceiver otpReader = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.syvovan.android.verify.wait.sms")) {

                String otp = intent.getStringExtra("OTP");

                removeDigitWatchers();
                for (int i = 0; i < otp.length(); i++) {
                    // Each OTP character goes into the digit field at the same index, so the OTP
                    // must have no more characters than the six fields. Setting the sixth field
                    // fires the listener on digit 6, which submits the code without a tap.
                    digitFields.get(i).setText(String.valueOf(otp.charAt(i)));
                }
            }

        }
    };

    private void handleReferralThenOpenProfile() {
        String referer_deep_link_info = prefs.getStringValue("referer_deep_link_info");
        String referralCode = prefs.getStringValue("referralCode");
        if (referralCode != null && !TextUtils.isEmpty(referer_deep_link_info)) {
            // Stored referral values are cleared before parsing, so the referral is recorded at
            // most once even if the data turns out to be malformed.
            prefs.putString("referer_deep_link_info", "");
            prefs.putString("referralCode", "");
            prefs.putBoolean("hasReferralCode", false);

            try {
                JSONObject linkData = new JSONObject(referer_deep_link_info);
                URL deepLinkUrl = new URL(linkData.optString("~referring_link"));
                String referralByPtid = linkData.getString("pyTinyId");
                String referralAction = "SyvovanAppShare";
                // The campaign is the link path with every slash removed. For example, "/summer/"
                // becomes "summer".
                String referralCampaign = deepLinkUrl.getPath().replace("/","");

                new RemoteLogger(MobileNumberVerificationActivity.this).logRequest(ApiRequests.recordShareReferral(referralByPtid, referralAction, referralCampaign));
            } catch (JSONException | MalformedURLException e) {
                e.printStackTrace();
            }
        }

        // Opens the profile screen whether or not the referral was recorded.
        navigateTo2(ShortProfileInfoActivity.class);
    }

    private void showCountry(Country country) {
        if (country == null) {
            return;
        }

        selectedCountry = country;

        mCountryName.setText("(" + country.getCode().toUpperCase() + ") " + country.getDialCode());
        mCountryFlag.setImageResource(country.getFlag());
    }

    private void startResendCountdown(int timeSec) {
        // Any running countdown is stopped first so only one timer writes to the resend button.
        // Repeated calls therefore restart the wait rather than stack.
        cancelResendTimer();

        // Ticks once per second and emits the seconds remaining
        resendTimer = Observable.interval(1, TimeUnit.SECONDS).take(timeSec).map(i -> timeSec - (i + 1))
                .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(() -> disableResendButton()).doOnTerminate(() -> enableResendButton())

                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onError(Throwable e) {
                        resendTimer = null;
                    }

                    @Override
                    public void onNext(Long timeSeconds) {
                        // Example: 125 seconds remaining gives minutes "02" from %02d and seconds
                        // "5", which is padded below to "05" and shown as "02:05".
                        String minutes = String.format("%02d", timeSeconds / 60);
                        String seconds = String.valueOf((timeSeconds) % 60);

                        if (seconds.length() == 1) {
                            seconds = "0" + seconds;
                        }
                        AppUtils.setResendCountdown(MobileNumberVerificationActivity.this, mResendOtp, minutes + ":" + seconds);
                    }

                    @Override
                    public void onCompleted() {
                        mResendOtp.setText("Resend OTP");
                        resendTimer = null;
                    }
                });
    }

    @Override
    protected void saveLoggedInUser(AuthToken authToken) {
        super.saveLoggedInUser(authToken);
        registerForPushNotifications();
        fetchUserSummary(authToken.newSyvovanUser);
    }

    private void signInWithCredential(PhoneAuthCredential credential) {
        if (mVerifyOtp != null) {
            // Disabled so the code can't be submitted twice while sign-in runs. A failed sign-in
            // re-enables it.
            mVerifyOtp.setEnabled(false);
        }
        hideProgress();

        hideKeyboard();

        // The listener is scoped to this activity, so Play Services drops it when the activity
        // stops.
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, task -> onPhoneVerifyComplete(task));
    }

    private void sendSkippedLoginRequest(Map<String, String> userMap) {
        Log.d("TEST", "SignUp Skipped - Normal");
        addSubscription(ApiClient.getInstance().postSignupSkipped(userMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onError(Throwable e) {
                Log.d("MobileNumVerification", "onError: ");
            }

            @Override
            public void onCompleted() {
                Log.d("MobileNumVerification", "onCompleted: ");
            }

            @Override
            public void onNext(JsonObject loginResponse) {
                Log.d("MobileNumVerification", "onNext: ");
            }
        }));
    }

    private void onPhoneVerifyComplete(Task task) {
        if (task.isSuccessful()) {
            refreshFirebaseToken();
        } else {
            if (mVerifyOtp != null) {
                mVerifyOtp.setEnabled(true);
            }

            resetProgress();
            showSignInError(task);
        }
    }

    private void showSignInError(Task<Object> task) {
        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
            showToast(getAuthErrorMessage(task.getException()));
            // An invalid code empties all six boxes so the user can type it again.
            clearDigits();
            task.getException().printStackTrace();
        } else {
            showToastById(R.string.alert_unknow_error);
        }
    }

    private String getAuthErrorMessage(Exception e) {
        // Only call this with a FirebaseAuthInvalidCredentialsException. Both callers check the
        // type first, and any other exception would fail this cast.
        final String errorCode = ((FirebaseAuthInvalidCredentialsException) e).getErrorCode();
        return getString(errorMessageResId(errorCode));
    }

    private int errorMessageResId(String errorCode) {
        // errorCode must not be null, because switching on a null String throws
        // NullPointerException. Codes not listed fall back to the generic error message.
        switch (errorCode) {
        case "ERROR_INVALID_VERIFICATION_CODE":
            return R.string.alert_invalid_verification_code;
        case "ERROR_INVALID_PHONE_NUMBER":
            return R.string.alert_invalid_phone_number;
        default:
            return R.string.alert_unknow_error;
        }
    }

    private void clearDigits() {
        for (EditText digitField : digitFields) {
            digitField.setText("");
        }
        // Assumes the list is non-empty. Focus returns to the first box so the code can be
        // re-entered.
        digitFields.get(0).requestFocus();
    }

    private void onCountrySelected(final Country country) {
        showCountry(country);
    }

    private void initCountryPicker() {
        CountryPicker.Builder builder = new CountryPicker.Builder();
        builder.with(this);
        builder.listener(country -> onCountrySelected(country));
        builder.sortBy(1);
        builder.theme(2);
        builder.style(R.style.SyvovanCountryPickerStyle);
        countryPicker = builder.build();
        String lastSelectedCoutryCode = prefs.getStringValue("country_code");
        // Falls back to "IN" when no country code was stored.
        if (lastSelectedCoutryCode == null || lastSelectedCoutryCode.isEmpty()) {
            lastSelectedCoutryCode = "IN";
        }
        showCountry(countryPicker.getCountryByISO(lastSelectedCoutryCode));
    }

    @Override
    protected void initProgressDialog() {
        super.initProgressDialog();
        // Views must be bound before initCountryPicker, which writes the default country into
        // them.
        unbinder = ButterKnife.bind(this);
        initCountryPicker();
        // The list order defines the digit order: index 0 is the first box and index 5 the last.
        digitFields = Arrays.asList((EditText) findViewById(R.id.digit_1), (EditText) findViewById(R.id.digit_2), (EditText) findViewById(R.id.digit_3), (EditText) findViewById(R.id.digit_4), (EditText) findViewById(R.id.digit_5), (EditText) findViewById(R.id.digit_6));

        EditText digit6 = (EditText) findViewById(R.id.digit_6);

        // Submit the OTP automatically once the last digit is entered
        digit6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every non-empty change of the last box, whether the digit was typed or
                // filled in from the SMS broadcast.
                if (!TextUtils.isEmpty(digit6.getText().toString())) {
                    submitOtp();
                }
            }
        });

        initViews();
        attachDigitWatchers();
        firebaseAuth = FirebaseAuth.getInstance();

    }

    private boolean validatePhoneInputs() {
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            throw new ValidationException("Please check your Phone Number");
        }

        if (otpCode == null || otpCode.isEmpty()) {
            throw new ValidationException("Please enter OTP to verify");
        }

        if (otpCode.length() != 6) {
            throw new ValidationException("Please complete your OTP");
        }

        return true;
    }

    private boolean hasEnteredContact() {
        if ((mMobileNoLayout.getVisibility() == View.VISIBLE && !mPhoneNumberEdt.getText().toString().isEmpty()) || ((mEmailLayout.getVisibility() == View.VISIBLE && !mEmailEdt.getText().toString().isEmpty()))) {
            return true;
        }
        return false;
    }

    private void showLoader() {
        hideProgress();
    }

    private void hideLoader() {
        resetProgress();
    }

    private void showLoaderForOtp() {
        showLoader();
    }

    private void hideLoaderForOtp() {
        hideLoader();
    }

    private void disableResendButton() {
        mResendOtp.setEnabled(false);
    }

    private void enableResendButton() {
        mResendOtp.setEnabled(true);
    }

    private void showOtpScreen() {
        hideLoader();

        ivOTPSrc.setVisibility(View.VISIBLE);
        mPhoneNumberToVerify.setText(getString(R.string.phone_number_to_verify, email));
        mMobileNoLayout.setVisibility(View.GONE);
        mVerifyOtpLayout.setVisibility(View.VISIBLE);
        mEmailLayout.setVisibility(View.GONE);
        mBackBtn.setVisibility(View.VISIBLE);
        mSendOtp.setVisibility(View.GONE);
    }

    private void saveLoginState(UserProfile userProfile) {
        if (mobileLogin) {
            prefs.saveLoginType("mobileLogin");
        } else {
            // The email flow marks the address as verified now. The timestamp is epoch
            // milliseconds stored as a string.
            userProfile.email = email;
            userProfile.emailVerified = true;
            userProfile.emailVerifiedAt = String.valueOf(System.currentTimeMillis());

            prefs.saveLoginType("emailLogin");
            prefs.saveEmailVerification(userProfile);
        }
    }

    private boolean validateEmailInputs() {
        if (email == null || email.isEmpty()) {
            throw new ValidationException("Please check your Email Address");
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            throw new ValidationException("Please check your Email Address");
        }

        if (otpCode == null || otpCode.isEmpty()) {
            throw new ValidationException("Please enter OTP to verify");
        }

        if (otpCode.length() != 6) {
            throw new ValidationException("Please complete your OTP");
        }

        return true;
    }

    private void sendSignInRequest() {
        Log.d("TEST", "SignIn Skipped - Api triggered");
        Map<String, String> userMap = new HashMap<>();
        userMap.put("deviceId", AppUtils.getAndroidId(this));
        if (mobileLogin) {
            // The value is read before the field is cleared, so the user comes back to a blank
            // entry field.
            userMap.put("phoneNumber", buildFullPhoneNumber());
            mPhoneNumberEdt.setText("");
        } else {
            userMap.put("email", mEmailEdt.getText().toString());
            mEmailEdt.setText("");
        }
        sendSkippedLoginRequest(userMap);
    }

    private void fetchUserSummary(final boolean isFromSplash) {
        // Session state is reset before the new user's summary is loaded.
        SessionState.reset();

        addSubscription(ApiClient.getInstance().fetchUserProfile("/summary/user/" + prefs.getUserId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(() -> showLoader()).doOnTerminate(() -> hideLoader()).subscribe(new Subscriber<UserProfile>() {
            @Override
            public void onError(Throwable e) {
                Log.d("MobileNumVerification", "onError: ");
            }

            @Override
            public void onCompleted() {
                // New users go to the short profile screen, with a stored referral recorded first.
                // Returning users go to the launch activity.
                if (isFromSplash) {
                    if (prefs.getBooleanValue("hasReferralCode")) {
                        handleReferralThenOpenProfile();
                    } else {
                        navigateTo2(ShortProfileInfoActivity.class);
                    }
                } else {
                    navigateTo2(getLaunchActivityClass());
                }
                AppUtils.syncNotificationSettings(MobileNumberVerificationActivity.this);
            }

            @Override
            public void onNext(UserProfile summaryResponse) {
                saveLoginState(summaryResponse);
                saveUserProfile(summaryResponse);

                boolean isForProfileCompleted = false;
                // The profile counts as completed only when its display name is present and
                // non-empty.
                if (summaryResponse.displayName != null) {
                    isForProfileCompleted = !summaryResponse.displayName.isEmpty();
                }
                prefs.setProfileCompleted(isForProfileCompleted);
            }
        }));
    }

    @OnClick(R.id.action_back)
    void backNavigation(View view) {
        hideKeyboard();
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_no_verification);

        initProgressDialog();
    }

    @Override
    public void onBackPressed() {
        // The countdown is stopped on every back press so it can't keep updating a hidden button.
        cancelResendTimer();

        if (mMainCl.getVisibility() == View.GONE) { // Login options layout is hidden
            if (mVerifyOtpLayout.getVisibility() == View.VISIBLE) { // 6 Box Layout is visible in the screen
                // on back press in Verification Screen, call sign-in api
                sendSignInRequest();

                //Switch over to text boxes of Mobile No and Email
                if (mobileLogin) { //Mobile Number flow
                    mMobileNoLayout.setVisibility(View.VISIBLE);
                    mVerifyOtpLayout.setVisibility(View.GONE);
                    mEmailLayout.setVisibility(View.GONE);
                } else { //Email flow
                    mMobileNoLayout.setVisibility(View.GONE);
                    mVerifyOtpLayout.setVisibility(View.GONE);
                    mEmailLayout.setVisibility(View.VISIBLE);
                }
                // Leaving the OTP step stops waiting for the SMS and blocks resend until a new
                // code is requested.
                prefs.setWaitingForSms(false);
                mResendOtp.setEnabled(false);

                //clear all
                clearDigits();
                mSendOtp.setVisibility(View.VISIBLE);
                mVerifyOtp.setVisibility(View.GONE);
            } else {
                // Only a visible, non-empty contact field counts, so backing out of an untouched
                // step sends nothing.
                if (hasEnteredContact()) {
                    // on back press in step-1 only, call sign-in api
                    sendSignInRequest();
                }
                // show four boxes of Login options
                mNextCl.setVisibility(View.GONE);
                mMainCl.setVisibility(View.VISIBLE);
            }
        } else {
            // A back press on the login options leaves the activity.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        prefs.setWaitingForSms(false);
        // Nulled after unbinding so a second call does nothing.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideKeyboard();
    }

    @OnClick(R.id.action_resend_otp)
    void resendVerificationCode() {
        if (mobileLogin) {
            try {
                phoneNumber = AppUtils.buildValidPhoneNumber(selectedCountry, mPhoneNumberEdt.getText().toString().trim());
                sendPhoneOtp();

            } catch (ValidationException e) {
                showToast(e.getMessage());
            }
        } else {
            sendEmailOtp();
        }
        // sendPhoneOtp already starts a countdown. Since startResendCountdown cancels the running
        // one, this call restarts the same wait.
        startResendCountdown(otpExpirySeconds);
    }

    @OnClick(R.id.select_country)
    void selectCountryCode(View view) {
        countryPicker.showDialog(this);

    }

    @OnClick({R.id.to_email_login_tv, R.id.tv_login_with_email})
    void toEmailLogin(View view) {
        mobileLogin = false;
        mSendOtp.setVisibility(View.VISIBLE);
        mVerifyOtp.setVisibility(View.GONE);
        mMainCl.setVisibility(View.GONE);
        mNextCl.setVisibility(View.VISIBLE);
        mMobileNoLayout.setVisibility(View.GONE);
        mVerifyOtpLayout.setVisibility(View.GONE);
        mEmailLayout.setVisibility(View.VISIBLE);
        focusAndShowKeyboard(mEmailEdt);
    }

    @OnClick({R.id.to_mobile_login_tv, R.id.tv_login_with_phone})
    void toMobileNumberLogin(View view) {
        mobileLogin = true;
        mSendOtp.setVisibility(View.VISIBLE);
        mVerifyOtp.setVisibility(View.GONE);
        mMainCl.setVisibility(View.GONE);
        mNextCl.setVisibility(View.VISIBLE);
        mMobileNoLayout.setVisibility(View.VISIBLE);
        mVerifyOtpLayout.setVisibility(View.GONE);
        mEmailLayout.setVisibility(View.GONE);
        focusAndShowKeyboard(mPhoneNumberEdt);
    }

    protected void navigateTo2(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        // Clear all visible activities in the back-stack
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The target screen receives "isFromLogin" set to true, and finish removes this screen as
        // well.
        intent.putExtra("isFromLogin", true);
        startActivity(intent);
        finish();
    }

    @OnClick({R.id.action_send_otp, R.id.action_send_otp_email})
    void verifyPhoneNumber(View view) {
        try {
            hideKeyboard();
            if (mobileLogin) {
                phoneNumber = AppUtils.buildValidPhoneNumber(selectedCountry, mPhoneNumberEdt.getText().toString().trim());
                ivOTPSrc.setVisibility(View.GONE);
                mPhoneNumberToVerify.setText(getString(R.string.phone_number_to_verify, phoneNumber));
                mMobileNoLayout.setVisibility(View.GONE);
                mVerifyOtpLayout.setVisibility(View.VISIBLE);
                mEmailLayout.setVisibility(View.GONE);
                mBackBtn.setVisibility(View.VISIBLE);
                mSendOtp.setVisibility(View.GONE);
                focusAndShowKeyboard(digitFields.get(0));
                // The 60-second value is Firebase's SMS auto-retrieval timeout. It is separate
                // from the 120-second resend countdown started next.
                PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, this, phoneAuthCallbacks);
                startResendCountdown(otpExpirySeconds);
            } else {
                email = validateEmail();
                focusAndShowKeyboard(digitFields.get(0));
                sendEmailOtp();
            }

        } catch (ValidationException e) {
            showToast(e.getMessage());
        }

    }

    private void sendPhoneOtp() {
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            throw new ValidationException("Please check your phone number");
        }
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, this, phoneAuthCallbacks, resendToken);
        startResendCountdown(otpExpirySeconds);
    }

    private void sendEmailOtp() {
        hideProgress();
        ApiService apiService = ApiClient.getInstance();
        EmailRequest loginRequest = new EmailRequest();
        loginRequest.withEmail(email);
        apiService.requestOtp(loginRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(() -> showLoaderForOtp()).doOnTerminate(() -> hideLoaderForOtp())

                .subscribe(new ErrorHandlingSubscriber<JsonObject>() {

                    @Override
                    protected Context getContext() {
                        return MobileNumberVerificationActivity.this;
                    }

                    @Override
                    public void onCompleted() {
                        showOtpScreen();
                    }

                    @Override
                    public void onNext(JsonObject serverResponse) {
                        mVerifyOtp.setVisibility(View.VISIBLE);

                        int expirySec = otpExpirySeconds;
                        // A server "expiry" value, in whole seconds, replaces the 120-second
                        // default. It is parsed as an int, so a non-numeric value throws
                        // NumberFormatException.
                        if (serverResponse.has("expiry")) {
                            expirySec = Integer.parseInt(serverResponse.get("expiry").getAsString());
                        }
                        startResendCountdown(expirySec);
                        prefs.setWaitingForSms(true);
                    }
                });
    }

    @OnClick(R.id.action_verify_otp)
    void verifyPhoneNumberWithCode(View view) {
        submitOtp();
    }

    private void submitOtp() {
        // The code is rebuilt from all six fields on every submit. Any blank field leaves it
        // shorter than six characters, and validation then asks the user to complete it.
        otpCode = "";
        for (EditText digitField : digitFields) {
            otpCode = otpCode + digitField.getText().toString().trim();
        }
        try {
            if (mobileLogin) {
                // Until onCodeSent stores an id, a submit does nothing, including the automatic
                // one from digit 6. Validation problems arrive as ValidationException, which is
                // caught below and shown as a toast.
                if (verificationId == null || !validatePhoneInputs()) {
                    return;
                }

                hideKeyboard();
                // Reached only with a non-null id. An empty id sends the number for a registration
                // check and shows a retry dialog whose action goes back.
                if (TextUtils.isEmpty(verificationId)) {
                    sendPhoneRegistrationCheck();
                    DialogManager.getInstance().showRetryDialog(this, getString(R.string.operation_failed), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    });
                    return;
                }

                signInWithCredential(PhoneAuthProvider.getCredential(verificationId, otpCode));
            } else {
                if (!validateEmailInputs()) {
                    return;
                }

                hideKeyboard();
                AuthRequest authRequest = new AuthRequest(this);
                authRequest.withCredentials(Boolean.FALSE, email, otpCode);
                performLogin(authRequest);
            }

        } catch (ValidationException e) {
            showToast(e.getMessage());
        }
    }

    private void attachDigitWatchers() {
        for (EditText digitField : digitFields) {
            // attach a TextWatcher to each digit field, kept in its tag so it can be removed
            DigitTextWatcher watcher = new DigitTextWatcher(digitField);
            digitField.setTag(watcher);
            digitField.addTextChangedListener(watcher);
            digitField.setOnKeyListener(digitKeyListener);
        }
    }

    private void removeDigitWatchers() {
        for (EditText digitField : digitFields) {
            digitField.removeTextChangedListener((TextWatcher) digitField.getTag());
        }
    }

    private String buildFullPhoneNumber() {
        // With no selected country, only the typed digits are used.
        return (selectedCountry != null ? selectedCountry.getDialCode() : "") + mPhoneNumberEdt.getText().toString().trim();
    }

    private String validateEmail() {
        String email = mEmailEdt.getText().toString().trim();

        if (email.isEmpty()) {
            throw new ValidationException("Please enter the email");
        }

        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            throw new ValidationException("Please enter valid email");
        }
        return email;
    }

    private void cancelResendTimer() {
        if (resendTimer != null && !resendTimer.isUnsubscribed()) {
            resendTimer.unsubscribe();
            resendTimer = null;
        }
    }

    private void sendPhoneRegistrationCheck() {
        Map<String, String> userMap = new HashMap<>();
        userMap.put("deviceId", AppUtils.getAndroidId(this));
        userMap.put("phoneNumber", buildFullPhoneNumber());

        addSubscription(ApiClient.getInstance().postEmptyFirebaseProvider(userMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onError(Throwable e) {
                Log.d("MobileNumVerification", "onError: ");
            }

            @Override
            public void onCompleted() {
                Log.d("MobileNumVerification", "onCompleted: ");
            }

            @Override
            public void onNext(JsonObject loginResponse) {
                Log.d("MobileNumVerification", "onNext: ");
            }
        }));

    }

    private View.OnKeyListener digitKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            switch (keyCode) {
            // Delete clears the current box and moves focus one box left, staying on the first
            // box. Returning true consumes the key, so the field's default delete handling does
            // not also run.
            case KeyEvent.KEYCODE_DEL:
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return true;
                EditText currentDigit = (EditText) v;
                currentDigit.setText("");
                int idx = digitFields.indexOf(currentDigit);
                if (idx > 0) {
                    digitFields.get(idx - 1).requestFocus();
                }
                return true;
            default:
                return false;
            }
        }
    };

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

            String newDigit = s.toString();
            // After one character lands in a box, focus moves to the next one. The last box keeps
            // focus, and its own listener handles submission.
            if (newDigit.length() == 1) {
                for (int i = 0; i < digitFields.size(); i++) {
                    if (digitFields.get(i) == digitField) {
                        if (i < digitFields.size() - 1 && !s.toString().isEmpty()) {
                            digitFields.get(i + 1).requestFocus();
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
