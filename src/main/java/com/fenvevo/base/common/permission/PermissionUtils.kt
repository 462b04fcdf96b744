/*
 * Declares the operations for checking and requesting runtime permissions and for opening app
 * settings, from an activity or a fragment. A few members have default bodies: the Bluetooth
 * overloads that take a settings request code drop that code and call the shorter overload, and
 * the two denial recorders do nothing unless an implementation overrides them.
 */
package com.fenvevo.base.common.permission

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

interface PermissionUtils {

    /**
     * Gives access to the settings-screen launcher for callers that must send the user there.
     */
    fun getPermissionSettings(): PermissionSettings

    fun requestWriteExternalStoragePermission(fragment: Fragment, requestCode: Int)

    fun requestWriteExternalStoragePermission(activity: Activity, requestCode: Int)

    fun requestLocationPermissions(fragment: Fragment, requestCode: Int, requestCodeForSettings: Int)

    fun requestLocationPermissions(activity: Activity, requestCode: Int, requestCodeForSettings: Int)

    fun requestLocationPermissions(activity: Activity, requestCode: Int, requestCodeForSettings: Int, shouldBeCancelableDialog: Boolean)

    /**
     * The default ignores requestCodeForSettings, so an implementation that wants a settings
     * fallback must override this overload.
     */
    fun requestBluetoothPermissions(fragment: Fragment, requestCode: Int, requestCodeForSettings: Int) {
        requestBluetoothPermissions(fragment, requestCode)
    }

    fun requestBluetoothPermissions(fragment: Fragment, requestCode: Int)

    fun requestBluetoothPermissions(activity: Activity, requestCode: Int, requestCodeForSettings: Int) {
        requestBluetoothPermissions(activity, requestCode)
    }

    fun requestBluetoothPermissions(activity: Activity, requestCode: Int)

    fun requestPostNotificationPermissions(activity: Activity, requestCode: Int, textTitle: Int, textDescription: Int)

    fun hasLocationPermissions(context: Context): Boolean

    fun hasBluetoothPermissions(context: Context): Boolean

    fun hasCameraPermission(context: Context): Boolean

    fun hasContactsPermission(context: Context): Boolean

    fun hasWriteExternalStoragePermission(context: Context): Boolean

    fun hasNotificationPermissions(context: Context): Boolean

    fun requestCameraPermission(activity: Activity, requestCode: Int)

    fun requestCameraPermission(activity: Activity, requestCode: Int, @StringRes textId: Int)

    fun requestCameraPermission(fragment: Fragment, requestCode: Int, @StringRes textId: Int)

    fun requestContactsPermission(fragment: Fragment, requestCode: Int, @StringRes textId: Int)

    fun requestContactsPermission(activity: Activity, requestCode: Int, @StringRes textId: Int)

    /**
     * Empty by default, so calling it records nothing unless an implementation overrides it.
     */
    fun setBluetoothPermissionDenied() {}

    fun setNotificationPermissionDenied() {}

    fun setCanAskPermission(activity: Activity, permissionType: String)

    companion object {
        // Below zero, so it cannot equal any non-negative request code passed to these methods.
        const val NO_REQUEST_CODE = -1
        const val REQUEST_CODE_PUSH_NOTIFICATION_PERMISSION = 22
    }
}
