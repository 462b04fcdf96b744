package com.fenvevo.base.common.webview

import org.json.JSONObject

/** What a web page reports to the screen that shows it. */
interface BaseWebViewBridge {
    fun showProgress()

    fun hideProgress()

    fun onReceiveError(message: String)

    fun onWebMessageReceived(message: JSONObject)
}
