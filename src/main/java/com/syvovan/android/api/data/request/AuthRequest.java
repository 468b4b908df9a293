/*
 * Login request body carrying the device's Android ID as clientId plus either an email/OTP pair or
 * a phone-provider ID token. withCredentials chooses the branch from an explicit flag or, when
 * that flag is null, from the saved mobile-login preference. Only the chosen nested object is set,
 * so the other stays null and Gson omits it by default.
 */
package com.syvovan.android.api.data.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.prefs.AppPreferences;

public class AuthRequest {
    @SerializedName("clientId")
    public String clientId;

    @SerializedName("email")
    public EmailOtp email;

    @SerializedName("phoneAuthProvider")
    public PhoneAuthToken phoneAuthProvider;

    public AuthRequest(Context context) {
        this.clientId = AppUtils.getAndroidId(context);
    }

    private AuthRequest withEmail(String email, String otp) {
        this.email = new EmailOtp();
        // The address is encrypted before sending, but the OTP is sent as given.
        this.email.emailId = AppUtils.encryptTokenQuietly(email);
        this.email.otp = otp;
        return this;
    }

    private AuthRequest withPhoneAuth(String idToken, String providerName) {
        phoneAuthProvider = new PhoneAuthToken();
        phoneAuthProvider.name = providerName;
        phoneAuthProvider.idToken = AppUtils.encryptTokenQuietly(idToken);
        // Labels the encrypted token's type as jwe for the receiving side.
        phoneAuthProvider.tokenType = "jwe";
        return this;
    }

    /**
     * Example: withCredentials(null, token, name) with the stored preference true calls
     * withPhoneAuth(token, name). In that case the third argument becomes the provider name rather
     * than an OTP.
     */
    public AuthRequest withCredentials(Boolean mobileLogin, String idOrToken, String otp) {
        boolean isMobileLogin;
        if (mobileLogin != null) {
            isMobileLogin = mobileLogin;
        } else {
            isMobileLogin = AppPreferences.getInstance().isMobileLogin();
        }
        if (isMobileLogin) {
            withPhoneAuth(idOrToken, otp);
        } else {
            withEmail(idOrToken, otp);
        }
        return this;
    }

    public class PhoneAuthToken {
        @SerializedName("name")
        public String name;
        @SerializedName("idToken")
        public String idToken;
        @SerializedName("tokenType")
        public String tokenType;
    }

    public class EmailOtp {
        @SerializedName("id")
        public String emailId;
        @SerializedName("otp")
        public String otp;
    }
}
