package com.fenvevo.merchant.reader.platform

import android.Manifest
import com.fenvevo.base.common.permission.NotificationPermissionCompatibility
import javax.inject.Inject

/** The SDK posts its notifications under the platform's notification permission. */
class NotificationPermissionSDK @Inject constructor() : NotificationPermissionCompatibility {
    /**
     * The platform's runtime permission for posting notifications.
     */
    override fun notificationPermissionManifestTag(): String = Manifest.permission.POST_NOTIFICATIONS
}
