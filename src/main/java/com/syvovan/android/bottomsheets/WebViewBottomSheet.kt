/*
 * Shows a web page from a URL argument inside a bottom sheet that opens half expanded, with a
 * title and a close button. onCreateView looks up the views, then setupWebView wires the sheet
 * behaviour, scroll tracking and page client, then loadContent starts the load or offers a retry
 * when offline. The page's scroll offset, kept in scrollY, decides whether a drag may move the
 * sheet, and Back walks the page history before closing. The web view is destroyed along with the
 * fragment's view, and the ButterKnife binding is released in onDestroy.
 */
package com.syvovan.android.bottomsheets

import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.syvovan.android.BaseActivity
import com.syvovan.android.R
import com.syvovan.android.util.NetworkUtils
import com.syvovan.android.views.ExpandableBottomSheetDialog
import com.syvovan.android.views.ObservableWebView
import com.syvovan.android.views.SyvovanProgressDialog

class WebViewBottomSheet : ExpandableBottomSheetDialog(), View.OnClickListener {

    private var unbinder: Unbinder? = null

    private var webView: ObservableWebView? = null
    private var closeButton: ImageView? = null

    private var progressDialog: SyvovanProgressDialog? = null
    private var sourceUrl: String? = null
    private var sourceTitle: String? = null
    private var titleView: TextView? = null
    
    /**
     * Latest vertical scroll offset of the page, written by the web view's scroll callback and
     * read by the sheet callback; 0 means the page is at the top.
     */
    private var scrollY: Int = 0
    

    /**
     * Must run after webView is looked up, because every setting below goes through it and is
     * skipped while it is null.
     */
    private fun setupWebView() {

        dialog?.setOnShowListener { dialog ->
            val sheetDialog = dialog as BottomSheetDialog
            val bottomSheet = sheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            // Expects the dialog to be a BottomSheetDialog containing design_bottom_sheet;
            // otherwise the cast or the non-null assertion throws when the sheet shows.
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

                // While the page is scrolled down, dragging keeps the sheet expanded instead of collapsing it
                override fun onStateChanged(bottomSheet: View, newState: Int, ) {
                    // For example, with the page scrolled to y = 300 a drag snaps the sheet back
                    // to expanded, while at y = 0 the drag proceeds normally.
                    if (newState == BottomSheetBehavior.STATE_DRAGGING && scrollY > 0)
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                    else if (newState == BottomSheetBehavior.STATE_HIDDEN)
                        dismiss()
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float, ) {
                }
            })
            behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        }

        webView?.onScrollChangedCallback =
            object : ObservableWebView.OnScrollChangedCallback {

                override fun onScrolled(x: Int, y: Int, oldX: Int, oldY: Int) {
                    scrollY = y
                }
            }

        val webSettings = webView?.settings

        webSettings?.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
        }
        webView?.scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
        webSettings?.defaultTextEncodingName = "utf-8"

        // The progress indicator appears on each page start and hides on finish or on an error, so
        // a failed load does not leave it showing.
        webView?.webViewClient = object : WebViewClient(){

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressDialog?.visibility = View.GONE
                webView?.visibility = View.VISIBLE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressDialog?.visibility = View.VISIBLE
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?,
            ) {
                super.onReceivedError(view, request, error)
                progressDialog?.visibility = View.GONE
                webView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Overridden as a no-op; the sheet's opening state comes from the show listener set in
     * setupWebView.
     */
    override fun setExpandOnShow() {
    }

    /**
     * When offline, shows a retry dialog whose positive action calls loadContent again and whose
     * negative action dismisses the sheet; when connected, loads sourceUrl and does nothing if it
     * is null. The host activity has to be a BaseActivity for the cast to succeed.
     */
    private fun loadContent() {
        if (!NetworkUtils.isConnected(context))
            (activity as BaseActivity).showDialog(
                "Oops!", getString(R.string.operation_failed),
                getString(R.string.retry), getString(R.string.cancel), { dialog, which ->
                    loadContent()
                },
                { dialog, which ->
                    dismiss()
                }, false
            )
        else
            sourceUrl?.let { url -> webView?.loadUrl(url) }
    }

    override fun onClick(view: View?) {
        if (view == closeButton)
            dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.bottom_sheet_syvovan_webview, null)

        val args = arguments
        sourceUrl = args?.getString("SYVOVAN_SOURCE_URL")
        sourceTitle = args?.getString("SYVOVAN_SOURCE_TITLE")

        unbinder = ButterKnife.bind(this, view)
        progressDialog = view.findViewById(R.id.progressLayout)
        titleView = view.findViewById(R.id.tv_title)
        titleView?.text = sourceTitle
        webView = view.findViewById(R.id.web_view)
        closeButton = view.findViewById(R.id.iv_close)
        closeButton?.setOnClickListener(this)
        // Views are found first, then the client and settings are installed, and only then does
        // loading start, so the first page's callbacks reach the progress indicator.
        setupWebView()
        loadContent()

        // Back navigates the web history first and closes the sheet once there is none left
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                if (webView != null) {

                    if (webView!!.canGoBack())
                        webView!!.goBack()
                    else
                        dismiss()
                }
                // A Back release is consumed even when webView is null, while other keys and the
                // key-down event are passed on.
                true
            } else false

        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        unbinder?.let { unbinder ->
            unbinder.unbind()
            this.unbinder = null
        }
    }

    /**
     * Stops any pending load and destroys the web view together with the fragment's view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        webView?.stopLoading()
        webView?.destroy()
    }
}
