/*
 * Shows a list of debugging rows (push token, user id, device id and several test actions) with
 * dividers, and offers a button that clears Glide's image caches. onCreate sets the layout, binds
 * views and then calls initProgressDialog, which builds the list and wires the button. Rows are
 * passed as KeyValue pairs to DebugOptionsAdapter.
 */
package com.syvovan.android.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.adapters.DebugOptionsAdapter;
import com.syvovan.android.channels.KeyValue;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class DebuggingActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private Unbinder unbinder;
    private List<KeyValue> items;
    private LinearLayoutManager layoutManager;

    /**
     * The memory cache is cleared on the calling main thread, as Glide requires. The toast appears
     * before clearing starts, and no notice is shown when it finishes.
     */
    private void clearImageCache() {
        Toast.makeText(this, "Clearing image cache on device..", Toast.LENGTH_SHORT).show();
        Glide.get(this).clearMemory();
        // The disk cache must be cleared off the main thread
        new Thread(this::clearDiskCache).start();
    }

    /**
     * Runs on the plain thread started in clearImageCache, because Glide does not allow disk cache
     * clearing on the main thread.
     */
    private void clearDiskCache() {
        Glide.get(this).clearDiskCache();
    }

    /**
     * The unused view parameter lets this method serve as an OnClickListener method reference.
     */
    private void onClearCacheClick(View view) {
        clearImageCache();
    }

    @Override
    protected void initProgressDialog() {
        super.initProgressDialog();
        // The list is rebuilt from scratch each time setup runs.
        items = new ArrayList<>();
        // This button is looked up with findViewById instead of being bound with ButterKnife.
        findViewById(R.id.action_clear_cache).setOnClickListener(this::onClearCacheClick);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, RecyclerView.VERTICAL);
        // The divider drawable replaces the decoration's default.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider);
        dividerItemDecoration.setDrawable(drawable);
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        String pushToken = DeviceUtils.getPushToken();
        // A null push token is shown as an empty string, for example before any token exists.
        items.add(new KeyValue("Push Token", pushToken == null ? "" : pushToken));
        // prefs is inherited from BaseActivity.
        items.add(new KeyValue("User Id", prefs.getUserId()));
        items.add(new KeyValue("Test Crash", "Crashes the app instantly.."));
        items.add(new KeyValue("Test Push Notification", "Triggers Acme Notification"));
        items.add(new KeyValue("Register for Push Notification", "Sends FCM token to server"));
        items.add(new KeyValue("Device Id", AppUtils.getAndroidId(this)));
        mRecyclerView.setAdapter(new DebugOptionsAdapter(this, items));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debugging);
        // Must bind before initProgressDialog, which uses mRecyclerView.
        unbinder = ButterKnife.bind(this);
        initProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle("Debugging Info");
    }
}
