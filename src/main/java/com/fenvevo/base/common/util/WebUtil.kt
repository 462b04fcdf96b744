package com.fenvevo.base.common.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import javax.inject.Inject

class WebUtil @Inject constructor(
    private val urlUtils: UrlUtils
) {
    /**
     * Custom tabs allow you to open a Chrome tab within the app instead of leaving the app to go to a browser.
     *
     * @param context The context to open the tab from.
     * @return Whether or not custom tabs are supported.
     */
    private fun isCustomTabSupported(
        context: Context
    ): Boolean {
        val packageManager = context.packageManager
        val activityIntent = Intent()
            .setAction(Intent.ACTION_VIEW)
            .addCategory(Intent.CATEGORY_BROWSABLE)
            .setData(Uri.fromParts("http", "", null))

        // Query flags of 0 list every activity that can view a browsable http URI.
        return packageManager.queryIntentActivities(
            /* intent = */ activityIntent,
            /* flags = */ 0
        ).mapNotNull { info ->
            val serviceIntent = Intent()
                .setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
                .setPackage(info.activityInfo.packageName)

            // A browser counts only if its package also resolves the custom tabs connection
            // service.
            packageManager.resolveService(serviceIntent, 0)?.let { info }
        }.isNotEmpty()
    }

    /**
     * This will open the provided [uri] in a Chrome tab if possible. Otherwise it will
     * open in the default browser.
     *
     * @param activity the activity to open the Chrome tab from
     * @param uri the URI to open
     */
    fun openChromeTab(activity: Activity, uri: Uri) {
        // Support is queried again on every call and not cached.
        if (isCustomTabSupported(activity)) {
            val customTabsIntent: CustomTabsIntent = CustomTabsIntent.Builder().build()
            // A custom tab is launched only after a browser providing the custom tabs service was
            // found.
            customTabsIntent.launchUrl(activity, uri)
        } else {
            // Launch in the default browser
            urlUtils.openUrl(activity, uri)
        }
    }
}
