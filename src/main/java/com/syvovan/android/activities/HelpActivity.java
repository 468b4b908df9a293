/*
 * Loads the help URL from string resources into the layout's WebView once, at creation.
 */
package com.syvovan.android.activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;

/**
 * Shows the help page in a WebView.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ((WebView) findViewById(R.id.help_wv)).loadUrl(getString(R.string.help_url));
    }

    /**
     * The title is set in onResume rather than onCreate, so it is applied again each time the
     * screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.item_help));
    }
}
