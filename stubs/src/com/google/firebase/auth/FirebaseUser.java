package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for a user signed in with Firebase Auth (see README). Its ID token is an unsigned JWT
 * whose claims carry the user id and the verified phone number, as Firebase's tokens do; the
 * local server reads them when the session starts.
 */
public class FirebaseUser {
    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return "phone" + phoneNumber.replaceAll("\\D", "");
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        try {
            JSONObject claims = new JSONObject()
                    .put("user_id", getUid())
                    .put("phone_number", phoneNumber)
                    .put("iat", System.currentTimeMillis() / 1000);
            return Tasks.forResult(new GetTokenResult(encode("{\"alg\":\"none\"}") + "." + encode(claims.toString()) + "."));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
