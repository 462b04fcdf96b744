/*
 * Reports the installed package's identifier and version through the package manager. Both version
 * lookups catch NameNotFoundException and fall back to Long.MAX_VALUE or an empty string, logging
 * only on internal builds; getId in verbose mode reuses getVersionCode.
 */
package com.fenvevo.base.common.config

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat
import com.fenvevo.android.logging.Log
import javax.inject.Inject

class AppPropertiesProvider @Inject constructor(
    private val context: Context,
    private val configProvider: ConfigProvider,
) {

    fun getId(verbose: Boolean): String {
        // Rewrites one fixed substring of the package name to another before any suffix is added.
        val regularId = context.packageName.replace("kaching", "sumup")
        return if (verbose) {
            // The verbose form appends the version code and, for internal builds, a trailing "d",
            // as in "com.fenvevo.app (123)d".
            regularId + " (${getVersionCode()})" + if (configProvider.isInternalBuild) "d" else ""
        } else {
            regularId
        }
    }

    fun getVersionCode(): Long {
        return try {
            // PackageInfoCompat reads the full long version code across API levels.
            PackageInfoCompat.getLongVersionCode(
                context.packageManager.getPackageInfo(
                    context.packageName,
                    0,
                ),
            )
        } catch (e: PackageManager.NameNotFoundException) {
            if (configProvider.isInternalBuild) {
                Log.e("Could not get versionCode from " + context.packageName)
            }
            Long.MAX_VALUE
        }
    }

    fun getVersionText(): String {
        return try {
            // versionName may be null, so orEmpty turns a missing name into an empty string.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
        } catch (e: PackageManager.NameNotFoundException) {
            if (configProvider.isInternalBuild) {
                Log.e("Could not get versionName from " + context.packageName)
            }
            ""
        }
    }
}
