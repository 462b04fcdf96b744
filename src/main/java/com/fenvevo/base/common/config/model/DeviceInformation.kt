package com.fenvevo.base.common.config.model

import android.content.Context
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat

/** The app and device this runs on, as analytics and observability report them. */
data class DeviceInformation(
    val appVersionName: String,
    val appVersionCode: Int,
    val bundleIdentifier: String,
    val deviceId: String,
    val deviceModel: String,
    val deviceManufacturer: String,
    val deviceName: String,
    val preferredAbi: String?,
    val systemName: String,
    val systemVersion: String,
) {
    companion object {
        @JvmStatic
        fun create(context: Context, deviceId: String): DeviceInformation {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            return DeviceInformation(
                appVersionName = packageInfo.versionName.orEmpty(),
                appVersionCode = PackageInfoCompat.getLongVersionCode(packageInfo).toInt(),
                bundleIdentifier = context.packageName,
                deviceId = deviceId,
                deviceModel = Build.MODEL.orEmpty(),
                deviceManufacturer = Build.MANUFACTURER.orEmpty(),
                deviceName = Build.DEVICE.orEmpty(),
                preferredAbi = Build.SUPPORTED_ABIS.firstOrNull(),
                systemName = "Android",
                systemVersion = Build.VERSION.RELEASE.orEmpty(),
            )
        }
    }
}
