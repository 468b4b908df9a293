/*
 * A translucent activity that shows a bottom sheet listing the apps that accept shared text. The
 * item details travel as Intent extras built by createIntent. When the user picks an app,
 * onResolved reads the extras back and passes them to AppUtils.shareLinkWithTracking. It then
 * broadcasts "share_broadcast_event" locally and finishes. Dismissing the sheet just finishes.
 */
package com.syvovan.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.bottomsheets.ShareOptionBottomSheet;
import com.syvovan.android.callbacks.ResolveCallback;
import com.syvovan.android.channels.ListTypeHolder;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.util.AppUtils;

/**
 * Share sheet: lists the apps that take shared text. The picked app gets a tracked link to the
 * item, and "share_broadcast_event" lets the open screens count the share.
 */
public class ShareIntentBottomSheetActivity extends BaseActivity implements ResolveCallback {

    /**
     * Convenience overload for shares that are not lists. It passes a null listType.
     */
    public static Intent createIntent(Context context, String shareTo, String shareUrl, String userId, String itemId,
                                      String itemName, String description, String imageUrl) {
        return createIntent(context, shareTo, shareUrl, userId, itemId, itemName, description, imageUrl, null);
    }

    /**
     * shareTo names the kind of share ("movie_share", "artist_share", ...) and becomes the link's
     * channel; a list share also carries its list type.
     */
    public static Intent createIntent(Context context, String shareTo, String shareUrl, String userId, String itemId,
                                      String itemName, String description, String imageUrl, ListTypeHolder listType) {
        // These extra keys must match the names read in onResolved, or those values arrive as
        // null.
        Intent intent = new Intent(context, ShareIntentBottomSheetActivity.class);
        intent.putExtra("shareTo", shareTo);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("userId", userId);
        intent.putExtra("itemId", itemId);
        intent.putExtra("itemName", itemName);
        intent.putExtra("description", description);
        intent.putExtra("imageUrl", imageUrl);
        // listType may be null. onResolved reads it back with getSerializableExtra and casts it to
        // ListTypeHolder.
        intent.putExtra("listType", listType);
        return intent;
    }

    /**
     * The sheet shows over the screen that opened it, which stays started and counts the share.
     */
    @Override
    protected int getThemeStyle() {
        // Maps the stored theme name to a translucent style. For example, "Moon Dark" gives the
        // Blue style, and any name not listed falls back to White.
        switch (AppPreferences.getInstance().getThemeSetting("theme")) {
            case "Dark":
                return R.style.SyvovanAppThemeTranslucent_Dark;
            case "Grey":
                return R.style.SyvovanAppThemeTranslucent_Grey;
            case "Moon Dark":
                return R.style.SyvovanAppThemeTranslucent_Blue;
            default:
                return R.style.SyvovanAppThemeTranslucent_White;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_intent_bottom_sheet);
        ShareOptionBottomSheet sheet = findViewById(R.id.share_option_sheet);
        sheet.setBottomSheetActionListener(this);
        // The sheet is filled with the apps found by AppUtils.getShareActivities. This activity is
        // its listener, so it receives either onResolved or onDismissed.
        sheet.updateOptions(AppUtils.getShareActivities(this));
    }

    @Override
    public void onDismissed() {
        finish();
    }

    @Override
    public void onResolved(ResolveInfo resolveInfo) {
        Intent args = getIntent();
        String shareUrl = args.getStringExtra("shareUrl");
        // shareUrl is passed in two argument positions, and the other values come from the extras
        // set in createIntent. The share is started before the broadcast is sent.
        AppUtils.shareLinkWithTracking(this, resolveInfo, shareUrl, args.getStringExtra("description"),
                args.getStringExtra("itemName"), args.getStringExtra("shareTo"), shareUrl,
                args.getStringExtra("itemId"), args.getStringExtra("userId"),
                (ListTypeHolder) args.getSerializableExtra("listType"));
        // This action string must match what the receivers register for, otherwise the share is
        // not counted. finish follows, so the sheet closes after one share.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("share_broadcast_event"));
        finish();
    }
}
