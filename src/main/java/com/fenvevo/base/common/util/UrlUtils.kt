package com.fenvevo.base.common.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.fenvevo.android.logging.Log
import javax.inject.Inject

/** Opens URLs in the app that handles them. */
class UrlUtils @Inject constructor(private val osUtils: OSUtils) {

    /** Opens [uri]; returns false when no installed app handles it. */
    fun openUrl(activity: Activity, uri: Uri): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (!osUtils.canHandleIntent(intent)) {
            Log.w("No app opens $uri")
            return false
        }
        activity.startActivity(intent)
        return true
    }
}
