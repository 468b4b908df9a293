/*
 * Shows and changes two data-usage settings: autoplay and image quality. During setup, the current
 * values are read from AppPreferences into two labels. Tapping either row opens its own bottom
 * sheet with a list of options. Choosing an option updates the label, stores the value, sends the
 * change through RemoteLogger as an ApiRequests request and hides the sheet. Both sheets share one
 * fade view: its alpha follows the slide offset, a tap on it hides the sheet, and it is hidden
 * together with the sheet when the sheet reaches the hidden state.
 */
package com.syvovan.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.adapters.AutoplayListAdapter;
import com.syvovan.android.adapters.ImageQualityListAdapter;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.util.ApiRequests;

import java.util.ArrayList;
import java.util.List;

public class DataUsageActivity extends BaseActivity {

    /**
     * Set in initProgressDialog and released in onDestroy.
     */
    private Unbinder unbinder;

    @BindView(R.id.tv_auto_play_option)
    TextView tvAutoPlayOption;
    @BindView(R.id.tv_image_quality_option)
    TextView tvImageQualityOption;

    /**
     * Called from the adapter's selection callback. The sheet behaviour is passed in because it is
     * a local of onAutoPlayClick.
     */
    private void onAutoPlaySelected(BottomSheetBehavior sheetBehavior, String option) {
        tvAutoPlayOption.setText(option);
        // The option's display text is stored as given under "Autoplay", and the same key is read
        // back in initProgressDialog.
        AppPreferences.getInstance().putString("Autoplay", option);

        RemoteLogger remoteLogger = new RemoteLogger(this);

        // A new RemoteLogger is created for each selection.
        remoteLogger.logRequest(ApiRequests.updateAutoPlay(option));
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void onImageQualitySelected(BottomSheetBehavior sheetBehavior, String option) {
        tvImageQualityOption.setText(option);
        RemoteLogger remoteLogger = new RemoteLogger(this);
        remoteLogger.logRequest(ApiRequests.updateImageQuality(option));
        // Stored as a boolean. "High" in any letter case gives true, and anything else, such as
        // "Optimized", gives false. initProgressDialog turns it back into "High" or "Optimized".
        AppPreferences.getInstance().setImageQuality(option.equalsIgnoreCase("High"));
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    protected void initProgressDialog() {
        super.initProgressDialog();
        // Binding happens here instead of in onCreate. It must come before the setText calls, and
        // onCreate must set the content view before calling this method.
        unbinder = ButterKnife.bind(this);
        tvAutoPlayOption.setText(AppPreferences.getInstance().getAutoplaySetting("Autoplay"));
        tvImageQualityOption.setText(AppPreferences.getInstance().isImageQualityHigh() ? "High" : "Optimized");
    }

    @OnClick(R.id.rl_auto_play)
    void onAutoPlayClick() {
        // The sheet is made visible on each open because onStateChanged sets it to GONE when it is
        // hidden.
        FrameLayout bottomSheet = findViewById(R.id.autoplay_bottom_sheet);
        bottomSheet.setVisibility(View.VISIBLE);
        ImageView fadeView = findViewById(R.id.iv_fade_view);
        RecyclerView rvAutoplayOptions = findViewById(R.id.rv_autoplay);
        rvAutoplayOptions.setHasFixedSize(true);
        rvAutoplayOptions.setLayoutManager(new LinearLayoutManager(this));
        BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        fadeView.setOnClickListener(v -> sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN));
        // The callback ties the shared fade view to the sheet: slideOffset is used directly as
        // alpha, so 0.5 gives half opacity. Reaching the hidden state sets both the overlay and
        // the sheet to GONE.
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float slideOffset) {
                fadeView.setVisibility(View.VISIBLE);
                fadeView.setAlpha(slideOffset);
            }

            @Override
            public void onStateChanged(View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    fadeView.setVisibility(View.GONE);
                    bottomSheet.setVisibility(View.GONE);
                }
            }
        });
        // Each time, the sheet opens half expanded.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        // The options appear in this order, and the chosen string is saved and shown exactly as
        // written here.
        List<String> options = new ArrayList<>();
        options.add("Always");
        options.add("When on Wi-Fi");
        options.add("Never");
        // The adapter passes the chosen string back, which onAutoPlaySelected applies together
        // with this click's sheet behaviour.
        rvAutoplayOptions.setAdapter(new AutoplayListAdapter(options, this, option -> onAutoPlaySelected(sheetBehavior, option)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_usage);
        initProgressDialog();
    }

    /**
     * The null check and reset make a repeated call harmless, and also cover the case where setup
     * never bound the views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @OnClick(R.id.rl_image_quality)
    void onImageQualityClick() {
        // Works the same way as onAutoPlayClick but uses its own sheet and list, while sharing the
        // same fade view.
        FrameLayout bottomSheet = findViewById(R.id.image_quality_bottom_sheet);
        bottomSheet.setVisibility(View.VISIBLE);
        ImageView fadeView = findViewById(R.id.iv_fade_view);
        RecyclerView rvImageQualityOptions = findViewById(R.id.rv_image_quality);
        rvImageQualityOptions.setHasFixedSize(true);
        rvImageQualityOptions.setLayoutManager(new LinearLayoutManager(this));
        BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        fadeView.setOnClickListener(v -> sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN));
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float slideOffset) {
                fadeView.setVisibility(View.VISIBLE);
                fadeView.setAlpha(slideOffset);
            }

            @Override
            public void onStateChanged(View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    fadeView.setVisibility(View.GONE);
                    bottomSheet.setVisibility(View.GONE);
                }
            }
        });
        sheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        List<String> options = new ArrayList<>();
        // Of these two options, only "High" turns on the high image quality flag.
        options.add("Optimized");
        options.add("High");
        rvImageQualityOptions.setAdapter(new ImageQualityListAdapter(options, this, option -> onImageQualitySelected(sheetBehavior, option)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set again on every resume.
        setToolbarTitle(getString(R.string.title_data_usage));
    }
}
