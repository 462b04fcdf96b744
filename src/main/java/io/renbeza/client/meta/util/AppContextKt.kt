/*
 * Extension helpers that route AppContext lookups (package info, application info, package
 * manager, package name, resources) through application2, with getPackageInfoCompat choosing the
 * package-manager call by API level.
 */
package io.renbeza.client.meta.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build

@Throws(PackageManager.NameNotFoundException::class)
fun AppContext.getPackageInfo(flags: Int = 0): PackageInfo = application2.getPackageInfoCompat(flags)

fun AppContext.getApplicationInfo(): ApplicationInfo = application2.applicationInfo

// API 33 and later take the flags as PackageInfoFlags
@Suppress("DEPRECATION")
@Throws(PackageManager.NameNotFoundException::class)
fun Context.getPackageInfoCompat(flags: Int = 0): PackageInfo = if (Build.VERSION.SDK_INT >= 33) {
    // The Int flags are widened to Long before wrapping.
    packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
} else {
    packageManager.getPackageInfo(packageName, flags)
}

/**
 * Member functions take precedence over extensions, so this spreads args into the platform
 * getString(id, formatArgs) rather than calling itself.
 */
fun Resources.getString(id: Int, vararg args: Any?): String = getString(id, *args)

fun AppContext.getPackageManager(): PackageManager = application2.packageManager

fun AppContext.getPackageName(): String = application2.packageName

fun AppContext.getResources(): Resources = application2.resources
