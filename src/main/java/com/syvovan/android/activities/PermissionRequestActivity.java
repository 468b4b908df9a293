/*
 * Acts as a gateway screen: it handles runtime permissions, then forwards to a destination chosen
 * by the "className" intent extra and closes itself. On API 22 and above it goes through the
 * runtime-permission path, and on API 21 or lower it navigates at once. If pendingPermissions
 * holds entries, they are requested, and the result callback either navigates or shows a dialog
 * that finishes the activity. Every successful path ends in navigateToTarget, which also calls
 * finish.
 */
package com.syvovan.android.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestActivity extends BaseActivity {

    private static final int REQ_ACCESS_PERMISSION = 100;

    /**
     * The queue of permission names passed to requestPendingPermissions. When it is empty,
     * navigation proceeds without any request.
     */
    private List<String> pendingPermissions = new ArrayList<>();
    /**
     * Defaults to "", so a launch without extras sends the user to MainActivity.
     */
    private String className = "";
    private Bundle intentExtras;
    private boolean firstRequest = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_request);

        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            className = intentExtras.getString("className", "");
        }

        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case REQ_ACCESS_PERMISSION: {
                // While firstRequest is true, navigation happens whatever the user chose.
                // Otherwise only the last entry of grantResults decides between navigating and the
                // dialog.
                if (firstRequest || grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
                    navigateToTarget();
                } else {
                    // The dialog's only action finishes this screen, so a denial leaves no
                    // destination opened.
                    showMessageDialog(getString(R.string.storage_access), finishClickListener);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    protected void checkPermissions() {
        requestPermissionsIfNeeded();
    }

    private void requestRuntimePermissions() {
        // The check results are not used, so no permission is queued here.
        ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);

        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        if (!pendingPermissions.isEmpty()) {
            requestPendingPermissions(REQ_ACCESS_PERMISSION);
        } else {
            navigateToTarget();
        }
    }

    private void requestPermissionsIfNeeded() {
        // Strictly greater than 21, so API 22 and up take the runtime path and API 21 navigates
        // directly.
        if (Build.VERSION.SDK_INT > 21) {
            requestRuntimePermissions();
        } else {
            navigateToTarget();
        }
    }

    private void requestPendingPermissions(int requestCode) {
        if (!pendingPermissions.isEmpty()) {
            // toArray fills the pre-sized array, whose length equals the queue size.
            String stockArr[] = new String[pendingPermissions.size()];
            stockArr = pendingPermissions.toArray(stockArr);
            ActivityCompat.requestPermissions(PermissionRequestActivity.this, stockArr, requestCode);
        }
    }

    DialogInterface.OnClickListener finishClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            finish();
        }
    };

    /**
     * Names match case-insensitively, so "PreferenceActivity" and "preferenceactivity" both open
     * PreferenceActivity. Only the last two branches pass the original extras on. Any unrecognised
     * name goes to MainActivity.
     */
    protected void navigateToTarget() {
        if (className.equalsIgnoreCase("preAuthenticationActivity")) {
            navigateTo(PreAuthenticationActivity.class);
        } else if (className.equalsIgnoreCase("preferenceActivity")) {
            navigateTo(PreferenceActivity.class);
        } else if (className.equalsIgnoreCase("manageProfileActivity")) {
            startActivityWithExtras(intentExtras, ShortProfileInfoActivity.class);
        } else {
            startActivityWithExtras(intentExtras, MainActivity.class);
        }
        // Removing this screen means the back button skips the permission gateway.
        finish();
    }
}
