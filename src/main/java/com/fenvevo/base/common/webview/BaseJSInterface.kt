/*
 * Takes strings that page JavaScript sends through the @JavascriptInterface method send, parses
 * each into a JSONObject and hands it to the bridge set by setWebViewBridge. Malformed JSON is
 * logged and reported to the bridge as a generic error message instead.
 */
package com.fenvevo.base.common.webview

import android.webkit.JavascriptInterface
import com.fenvevo.android.logging.Log
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject

internal class BaseJSInterface @Inject constructor() {

    var baseWebViewBridge: BaseWebViewBridge? = null

    @JavascriptInterface
    fun send(jsonString: String) {
        Log.v("Received message $jsonString")
        try {
            val deviceResponse = JSONObject(jsonString)
            baseWebViewBridge?.onWebMessageReceived(deviceResponse)
        } catch (exception: JSONException) {
            Log.d("Error while parsing dashboard response")
            baseWebViewBridge?.onReceiveError("Error performing action")
        }
    }

    fun setWebViewBridge(webViewBridge: BaseWebViewBridge?) {
        baseWebViewBridge = webViewBridge
    }
}
