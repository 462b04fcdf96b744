package com.fenvevo.base.common.permission

/** Told when the user continues from a permission explanation. */
fun interface PermissionExplanationDialogListener {
    fun onPermissionContinueButtonClicked()
}
