/*
 * A WebViewClient that logs page start, finish and load errors and passes each to an optional
 * BaseWebViewBridge: start shows progress, finish hides it, and an error forwards its description.
 * The bridge comes from setWebViewBridge; while it is null, events are only logged.
 */
package com.fenvevo.base.common.webview

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import com.fenvevo.android.logging.Log
import javax.inject.Inject

internal class BaseChromeClient @Inject constructor() : WebViewClient() {

    private var baseWebViewBridge: BaseWebViewBridge? = null

    override fun onPageFinished(view: WebView?, url: String) {
        Log.v("onPageFinished()$url")
        super.onPageFinished(view, url)
        baseWebViewBridge?.hideProgress()
    }

    override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
        Log.v("onPageStarted()$url")
        super.onPageStarted(view, url, favicon)
        baseWebViewBridge?.showProgress()
    }

    /**
     * This overrides the deprecated errorCode/description callback, does not call super, and
     * passes only the description to the bridge.
     */
    @Suppress("DEPRECATION")
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String,
        failingUrl: String?
    ) {
        Log.d("Error while loading WebView: $description")
        baseWebViewBridge?.onReceiveError(description)
    }

    fun setWebViewBridge(webViewBridge: BaseWebViewBridge?) {
        baseWebViewBridge = webViewBridge
    }
}
