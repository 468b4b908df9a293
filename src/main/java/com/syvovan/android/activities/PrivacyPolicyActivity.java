/*
 * Shows the privacy policy web page in a WebView bound with ButterKnife. onCreate inflates the
 * layout and calls initProgressDialog, which binds views, installs a WebViewClient that drives the
 * progress indicator and the view's visibility, and starts loading. Without a network connection a
 * dialog is shown instead, whose retry runs the load again and whose cancel closes the activity.
 * onDestroy stops and destroys the WebView and releases the bindings.
 */
package com.syvovan.android.activities;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.util.NetworkUtils;

public class PrivacyPolicyActivity extends BaseActivity {

    @BindView(R.id.privacy_policy_wv)
    public WebView mWebView;

    protected Unbinder unbinder;

    private void onRetryClicked(DialogInterface dialog, int which) {
        loadPrivacyPolicy();
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * The connectivity check runs before each attempt, including those started from the retry
     * button.
     */
    private void loadPrivacyPolicy() {
        boolean isNetworkConnected = NetworkUtils.isConnected(this);
        if (!isNetworkConnected) {
            showDialog("Oops!", getString(R.string.operation_failed),
                    getString(R.string.retry), getString(R.string.cancel),
                    (dialog, which) -> onRetryClicked(dialog, which),
                    (dialog, which) -> onCancelClicked(dialog, which),
                    false);
        } else {
            mWebView.loadUrl(getString(R.string.privacy_policy_url));
        }
    }

    @Override
    protected void initProgressDialog() {
        super.initProgressDialog();
        // Binding must come before the WebView is used below, since mWebView is only filled in by
        // the binding.
        unbinder = ButterKnife.bind(this);

        mWebView.setWebViewClient(new WebViewClient() {
            // True once the main-frame load of the current page has failed; each new page start
            // clears it.
            private boolean mLoadFailed;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadFailed = false;
                hideProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A failed main-frame load keeps the WebView hidden even though onPageFinished
                // still runs for it.
                if (!mLoadFailed) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                resetProgress();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    mLoadFailed = true;
                }
                // Any error hides the WebView here; for a subresource error mLoadFailed stays
                // false, so onPageFinished makes the view visible again.
                mWebView.setVisibility(View.GONE);
                resetProgress();
            }

        });
        loadPrivacyPolicy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        initProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.privacy_policy));
    }
}
