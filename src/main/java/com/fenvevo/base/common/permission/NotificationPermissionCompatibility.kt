package com.fenvevo.base.common.permission

/** The manifest permission that posting notifications needs on this platform. */
interface NotificationPermissionCompatibility {
    fun notificationPermissionManifestTag(): String
}
