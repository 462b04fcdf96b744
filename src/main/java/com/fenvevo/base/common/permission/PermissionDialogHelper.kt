package com.fenvevo.base.common.permission

import android.app.Activity
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import javax.inject.Inject

/** Shows the explanation that comes before a permission request. */
class PermissionDialogHelper @Inject constructor() {

    fun showPermissionExplanationDialog(
        activity: Activity,
        listener: PermissionExplanationDialogListener,
        @DrawableRes imageResourceId: Int,
        @StringRes titleId: Int,
        @StringRes messageId: Int,
        cancelable: Boolean,
    ) {
        PermissionExplanationDialog(activity, listener, imageResourceId, titleId, messageId).apply {
            setCancelable(cancelable)
            show()
        }
    }
}
