/*
 * Runs a three-page intro pager ahead of sign-in, and at the same time looks up the device's
 * country by IP and stores it in preferences. onCreate reads the forced-redirect flag, starts the
 * country request, inflates the layout and then calls initProgressDialog. initProgressDialog
 * builds the screens, wires the pager and buttons and picks the start page. onPageSelected and
 * onClick share the introScreens list and the pager's current item: page changes update the
 * counter and the button labels. The next button on the last page, or the skip button, opens
 * mobile number verification.
 */
package com.syvovan.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.adapters.InfoPagerAdapter;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.channels.IntroScreen;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PreAuthenticationActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private TextView nextButton;
    private TextView prevButton;
    private TextView counter;

    private TextView skipButton;
    private List<IntroScreen> introScreens = new ArrayList<>();
    /**
     * Set from the "isForceRedirect" extra; when true the pager opens on page index 2 instead of
     * 0.
     */
    private boolean forceRedirect;

    /**
     * Stored under "country_code" in prefs.
     */
    private void saveCountryCode(final String countryCode) {
        prefs.putString("country_code", countryCode);
    }

    /**
     * The request runs on the io scheduler and delivers on the main thread; a failure is only
     * printed, so any stored country code stays as it was.
     */
    private void fetchCountryCode() {
        ApiClient.getInstance().getCountryByIp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(JsonObject response) {
                        // Takes the "country" member of the JSON reply as a string.
                        saveCountryCode(response.get("country").getAsString());
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Appends to the field instead of building a new list, so each call adds three more screens.
     * onClick and onPageSelected take their bounds from this same list.
     */
    private List<IntroScreen> buildIntroScreens() {
        introScreens.add(new IntroScreen(R.attr.themeIntoScreen1, R.string.label_discover, R.string.desc_discover));
        introScreens.add(new IntroScreen(R.attr.themeIntoScreen2, R.string.label_favorites, R.string.desc_favorites));
        introScreens.add(new IntroScreen(R.attr.themeIntoScreen3, R.string.label_rate_review, R.string.desc_rate_review));
        return introScreens;
    }

    private void openMobileVerification(View view) {
        startActivity(new Intent(this, MobileNumberVerificationActivity.class));
    }

    @Override
    public void onPageSelected(int position) {
        // The total is the literal 3, not introScreens.size(); position 1 shows "2 / 3".
        counter.setText((position + 1) + " / " + 3);
        prevButton.setVisibility((position != 0) ? View.VISIBLE : View.GONE);
        // Only the last list entry turns the next button into DONE with no arrow; with three
        // screens that is position 2.
        if (position != introScreens.size() - 1) {
            nextButton.setText("NEXT");
            nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    AppCompatResources.getDrawable(this, R.mipmap.ic_arrow_right), null);
        } else {
            nextButton.setText("DONE");
            nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    protected void initProgressDialog() {
        super.initProgressDialog();
        counter = (TextView) findViewById(R.id.counter);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // buildIntroScreens fills the shared field, so the adapter and the bounds checks in
        // onClick and onPageSelected see the same list.
        InfoPagerAdapter infoPagerAdapter = new InfoPagerAdapter(this, buildIntroScreens());
        viewPager.setAdapter(infoPagerAdapter);

        skipButton = (TextView) findViewById(R.id.btn_skip);
        prevButton = (TextView) findViewById(R.id.btn_prev);
        nextButton = (TextView) findViewById(R.id.btn_next);

        // The listener is attached before setCurrentItem so that a jump to page 2 runs
        // onPageSelected and shows DONE and the back button.
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem((forceRedirect) ? 2 : 0);

        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        skipButton.setOnClickListener(this::openMobileVerification);

        skipButton.setVisibility(View.VISIBLE);
        // ViewPager reports onPageSelected only when the page changes, so for the default page 0
        // the counter is set here directly, as "1 / 3".
        counter.setText((viewPager.getCurrentItem() + 1) + " / " + 3);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        int currentPage = viewPager.getCurrentItem();
        // On the last page the next button fails this bound and falls through to the else branch,
        // which leaves the intro for verification.
        if (v.getId() == R.id.btn_next && currentPage < introScreens.size() - 1) {
            viewPager.setCurrentItem(currentPage + 1);
        } else if (v.getId() == R.id.btn_prev) {
            // onPageSelected hides the prev button on page 0, so this normally steps back from page 1 or later.
            viewPager.setCurrentItem(currentPage - 1);
        } else {
            // Done
            startActivity(new Intent(this, MobileNumberVerificationActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            forceRedirect = getIntent().getBooleanExtra("isForceRedirect", false);
        }
        // Started before setContentView; the reply is handled later on the main thread and touches
        // only preferences, not views.
        fetchCountryCode();
        setContentView(R.layout.activity_pre_auth);
        initProgressDialog();
    }
}
