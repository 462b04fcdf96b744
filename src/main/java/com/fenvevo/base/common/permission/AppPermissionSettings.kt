/*
 * Opens the system app-details settings screen for this app, from an activity or a fragment, with
 * or without a request code. All four overloads build the same intent through one private helper,
 * and they log rather than throw when no activity can handle it.
 */
package com.fenvevo.base.common.permission

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import androidx.fragment.app.Fragment
import com.fenvevo.android.logging.Log
import javax.inject.Inject

class AppPermissionSettings @Inject constructor() : PermissionSettings {
    /**
     * The package URI built from the activity's package name points the settings screen at this
     * app's own details page.
     */
    private fun getSettingsActivityIntent(activity: Activity): Intent = Intent().apply {
        action = ACTION_APPLICATION_DETAILS_SETTINGS
        data = Uri.fromParts("package", activity.packageName, null)
    }

    override fun startSettingsActivity(activity: Activity) {
        val intent = getSettingsActivityIntent(activity)

        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.e("Could not start Settings app.", e)
        }
    }

    override fun startSettingsActivity(activity: Activity, requestCode: Int) {
        val intent = getSettingsActivityIntent(activity)

        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            Log.e("Could not start Settings app.", e)
        }
    }

    override fun startSettingsActivity(fragment: Fragment) {
        // requireActivity throws if the fragment is not attached, so both fragment overloads need
        // an attached fragment.
        val activity = fragment.requireActivity()
        val intent = getSettingsActivityIntent(activity)

        try {
            fragment.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.e("Could not start Settings app.", e)
        }
    }

    override fun startSettingsActivity(fragment: Fragment, requestCode: Int) {
        val activity = fragment.requireActivity()
        val intent = getSettingsActivityIntent(activity)

        try {
            // Started through the fragment so the result comes back to the fragment's
            // onActivityResult with the given request code.
            fragment.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            Log.e("Could not start Settings app.", e)
        }
    }
}
