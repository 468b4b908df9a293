/*
 * A WebView that passes every scroll position change to an optional callback, giving the new and
 * old left and top offsets after the base class has handled the change.
 */
package com.syvovan.android.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class ObservableWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    var onScrollChangedCallback: OnScrollChangedCallback? = null
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (null != onScrollChangedCallback) onScrollChangedCallback!!.onScrolled(
            l,
            t,
            oldl,
            oldt
        )
    }

    interface OnScrollChangedCallback {
        fun onScrolled(l: Int, t: Int, oldl: Int, oldt: Int)
    }
}
