/*
 * Body carrying only an encrypted email address under email.id, set through the chainable
 * withEmail.
 */
package com.syvovan.android.api.data.request;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.util.AppUtils;

public class EmailRequest {
    @SerializedName("email")
    public EmailRef email;

    public EmailRequest withEmail(String emailId) {
        email = new EmailRef();
        email.emailId = AppUtils.encryptTokenQuietly(emailId);
        return this;
    }

    public class EmailRef {
        @SerializedName("id")
        public String emailId;
    }
}
