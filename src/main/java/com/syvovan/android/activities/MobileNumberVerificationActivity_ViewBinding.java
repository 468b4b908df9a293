/*
 * Connects the verification screen's layout views to the activity's fields and routes their clicks
 * to the activity's handler methods. The constructor looks up each view in the source hierarchy
 * and assigns the typed ones to the target. It attaches debounced click listeners that call back
 * into the target, and keeps views that need only a listener in private fields here. unbind
 * reverses this: it nulls the target's fields, detaches every listener, then hands off to the base
 * binding. The constructor runs once, and unbind may succeed only once after it.
 */
package com.syvovan.android.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.syvovan.android.BaseActivity_ViewBinding;
import com.syvovan.android.R;

public class MobileNumberVerificationActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Kept so unbind can clear the activity's fields; unbind sets it to null, which is how a
     * second unbind is detected.
     */
    private MobileNumberVerificationActivity target;

    public MobileNumberVerificationActivity_ViewBinding(MobileNumberVerificationActivity target, View source) {
        // The base binding does its own work on the same target and source before this class's
        // lookups start.
        super(target, source);

        this.target = target;

        // findRequiredView throws IllegalStateException, naming the quoted field, when the id is
        // absent from source, so a layout lacking any of these ids fails here instead of leaving a
        // null field.
        target.mEmailLayout = Utils.findRequiredView(source, R.id.email_no_layout, "field 'mEmailLayout'");
        target.mMobileNoLayout = Utils.findRequiredView(source, R.id.mobile_no_layout, "field 'mMobileNoLayout'");
        target.mVerifyOtpLayout = Utils.findRequiredView(source, R.id.verify_otp_layout, "field 'mVerifyOtpLayout'");
        target.mMainCl = Utils.findRequiredView(source, R.id.main_cl, "field 'mMainCl'");
        target.mNextCl = Utils.findRequiredView(source, R.id.next_cl, "field 'mNextCl'");
        // findRequiredViewAsType also checks the view's class, so if phone_number were not an
        // EditText, binding would fail at this line.
        target.mPhoneNumberEdt = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'mPhoneNumberEdt'", EditText.class);
        target.mEmailEdt = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmailEdt'", EditText.class);
        target.mCountryFlag = Utils.findRequiredViewAsType(source, R.id.country_flag, "field 'mCountryFlag'", ImageView.class);
        target.mCountryName = Utils.findRequiredViewAsType(source, R.id.country_name, "field 'mCountryName'", TextView.class);
        // The view is stored both as a typed field on the target and, untyped, in resendOtpView,
        // so unbind can still remove its listener after the target's field has been nulled.
        View resendOtp = Utils.findRequiredView(source, R.id.action_resend_otp, "field 'mResendOtp' and method 'resendVerificationCode'");
        target.mResendOtp = Utils.castView(resendOtp, R.id.action_resend_otp, "field 'mResendOtp'", TextView.class);
        resendOtpView = resendOtp;
        // DebouncingOnClickListener drops further clicks that arrive before the current one has
        // been handled, so a quick double tap calls resendVerificationCode once.
        resendOtp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.resendVerificationCode();
            }
        });
        View sendOtp = Utils.findRequiredView(source, R.id.action_send_otp, "field 'mSendOtp' and method 'verifyPhoneNumber'");
        target.mSendOtp = Utils.castView(sendOtp, R.id.action_send_otp, "field 'mSendOtp'", TextView.class);
        sendOtpView = sendOtp;
        sendOtp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Passes the clicked view; the email send button bound below calls this same
                // handler with its own view.
                target.verifyPhoneNumber(view);
            }
        });
        View verifyOtp = Utils.findRequiredView(source, R.id.action_verify_otp, "field 'mVerifyOtp' and method 'verifyPhoneNumberWithCode'");
        target.mVerifyOtp = Utils.castView(verifyOtp, R.id.action_verify_otp, "field 'mVerifyOtp'", TextView.class);
        verifyOtpView = verifyOtp;
        verifyOtp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.verifyPhoneNumberWithCode(view);
            }
        });
        View backButton = Utils.findRequiredView(source, R.id.action_back, "field 'mBackBtn' and method 'backNavigation'");
        // Unlike the other action views, the back control is cast to ImageView.
        target.mBackBtn = Utils.castView(backButton, R.id.action_back, "field 'mBackBtn'", ImageView.class);
        backView = backButton;
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.backNavigation(view);
            }
        });
        target.mPhoneNumberToVerify = Utils.findRequiredViewAsType(source, R.id.phone_number_to_verify, "field 'mPhoneNumberToVerify'", TextView.class);
        target.ivOTPSrc = Utils.findRequiredViewAsType(source, R.id.iv_otp_src, "field 'ivOTPSrc'", LottieAnimationView.class);
        // Only the listener matters for this view, so it is stored on this binding and never on
        // the activity.
        toMobileLoginView = Utils.findRequiredView(source, R.id.to_mobile_login_tv, "method 'toMobileNumberLogin'");
        toMobileLoginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.toMobileNumberLogin(view);
            }
        });
        // A second view leading to toMobileNumberLogin; each has its own field so unbind can
        // detach both.
        loginWithPhoneView = Utils.findRequiredView(source, R.id.tv_login_with_phone, "method 'toMobileNumberLogin'");
        loginWithPhoneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.toMobileNumberLogin(view);
            }
        });
        // toEmailLogin likewise has two entry points, this view and tv_login_with_email.
        toEmailLoginView = Utils.findRequiredView(source, R.id.to_email_login_tv, "method 'toEmailLogin'");
        toEmailLoginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.toEmailLogin(view);
            }
        });
        loginWithEmailView = Utils.findRequiredView(source, R.id.tv_login_with_email, "method 'toEmailLogin'");
        loginWithEmailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.toEmailLogin(view);
            }
        });
        // The email send button reuses verifyPhoneNumber, passing its own view as the argument.
        sendOtpEmailView = Utils.findRequiredView(source, R.id.action_send_otp_email, "method 'verifyPhoneNumber'");
        sendOtpEmailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.verifyPhoneNumber(view);
            }
        });
        selectCountryView = Utils.findRequiredView(source, R.id.select_country, "method 'selectCountryCode'");
        selectCountryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.selectCountryCode(view);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local before this.target is nulled, so the activity's fields can still be
        // cleared through it.
        MobileNumberVerificationActivity target = this.target;
        // A second unbind finds target null and throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the activity's references to every bound view, in the same set assigned in the
        // constructor.
        target.mEmailLayout = null;
        target.mMobileNoLayout = null;
        target.mVerifyOtpLayout = null;
        target.mMainCl = null;
        target.mNextCl = null;
        target.mPhoneNumberEdt = null;
        target.mEmailEdt = null;
        target.mCountryFlag = null;
        target.mCountryName = null;
        target.mResendOtp = null;
        target.mSendOtp = null;
        target.mVerifyOtp = null;
        target.mBackBtn = null;
        target.mPhoneNumberToVerify = null;
        target.ivOTPSrc = null;

        // Each anonymous listener holds the target captured in the constructor, so detaching it
        // removes the link from the view back to the activity.
        resendOtpView.setOnClickListener(null);
        resendOtpView = null;
        sendOtpView.setOnClickListener(null);
        sendOtpView = null;
        verifyOtpView.setOnClickListener(null);
        verifyOtpView = null;
        backView.setOnClickListener(null);
        backView = null;
        toMobileLoginView.setOnClickListener(null);
        toMobileLoginView = null;
        loginWithPhoneView.setOnClickListener(null);
        loginWithPhoneView = null;
        toEmailLoginView.setOnClickListener(null);
        toEmailLoginView = null;
        loginWithEmailView.setOnClickListener(null);
        loginWithEmailView = null;
        sendOtpEmailView.setOnClickListener(null);
        sendOtpEmailView = null;
        selectCountryView.setOnClickListener(null);
        selectCountryView = null;

        // Base cleanup runs last, after this class's own references are gone.
        super.unbind();
    }

    /**
     * Views bound only for their click listeners; written in the constructor and nulled in unbind.
     */
    private View resendOtpView;
    private View sendOtpView;
    private View verifyOtpView;
    private View backView;
    private View toMobileLoginView;
    private View loginWithPhoneView;
    private View toEmailLoginView;
    private View loginWithEmailView;
    private View sendOtpEmailView;
    private View selectCountryView;
}
