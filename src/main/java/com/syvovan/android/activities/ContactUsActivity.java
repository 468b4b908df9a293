/*
 * Each contact row builds an implicit Intent: dial, view a URL from string resources, or send
 * mail. All of them go through one launcher, which turns a missing handler app into a toast. The
 * ButterKnife binder is created in onCreate and released in onDestroy. The toolbar title is set
 * again on every resume.
 */
package com.syvovan.android.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;

/**
 * Ways to reach the team: a call, the social pages and a mail. Each row opens the app that
 * handles it.
 */
public class ContactUsActivity extends BaseActivity {

    private Unbinder unbinder;

    /**
     * Without the catch, a device with no app for the intent would crash here. Instead the user
     * sees the operation_failed toast.
     */
    private void open(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToastById(R.string.operation_failed);
        }
    }

    /**
     * urlRes is a string resource id holding the full URL. ACTION_VIEW lets the system choose the
     * browser or app that handles it.
     */
    private void openUrl(int urlRes) {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(urlRes))));
    }

    void onCallClickListener() {
        // ACTION_DIAL with a "tel:" URI only opens the dialer with the number filled in. It does
        // not place the call.
        open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.contact_phone))));
    }

    void onLikeFBClickListener() {
        openUrl(R.string.contact_facebook_url);
    }

    void onTelegramClickListener() {
        openUrl(R.string.contact_telegram_url);
    }

    void onWhatsappClickListener() {
        openUrl(R.string.contact_whatsapp_url);
    }

    void onYoutubeClickListener() {
        openUrl(R.string.contact_youtube_url);
    }

    void onMailusClickListener() {
        // ACTION_SENDTO with a "mailto:" URI limits the choice to mail apps and sets the address
        // as the recipient.
        open(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_email))));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.item_contact_us));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the reset make repeated destroys harmless. A ButterKnife binding
        // throws if it is unbound twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
