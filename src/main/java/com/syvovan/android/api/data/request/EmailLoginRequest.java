/*
 * Email-login body whose nested email object holds the encrypted address and the plain OTP.
 */
package com.syvovan.android.api.data.request;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.util.AppUtils;

public class EmailLoginRequest {
    @SerializedName("email")
    private EmailCredentials email = new EmailCredentials();

    public EmailLoginRequest(String emailId, String otp) {
        email.emailId = AppUtils.encryptTokenQuietly(emailId);
        email.otp = otp;
    }

    public class EmailCredentials {
        @SerializedName("id")
        public String emailId;
        @SerializedName("otp")
        public String otp;
    }
}
