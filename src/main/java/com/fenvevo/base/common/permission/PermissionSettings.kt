package com.fenvevo.base.common.permission

import android.app.Activity
import androidx.fragment.app.Fragment

/** Opens the system settings screen where the user grants this app's permissions. */
interface PermissionSettings {
    fun startSettingsActivity(activity: Activity)

    fun startSettingsActivity(activity: Activity, requestCode: Int)

    fun startSettingsActivity(fragment: Fragment)

    fun startSettingsActivity(fragment: Fragment, requestCode: Int)
}
