/*
 * Lets code that asks for NotificationPermissionCompatibility receive NotificationPermissionSDK.
 * Hilt's install check is disabled, so a component must list this module itself.
 */
package com.fenvevo.merchant.reader.di.dagger.modules

import com.fenvevo.base.common.permission.NotificationPermissionCompatibility
import com.fenvevo.merchant.reader.platform.NotificationPermissionSDK
import dagger.Binds
import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck

@Module
@DisableInstallInCheck
interface DaggerNotificationCompatibilitySDKModule {

    @Binds
    fun bindManifestPermission(
        manifestPermissionSDK: NotificationPermissionSDK
    ): NotificationPermissionCompatibility
}
