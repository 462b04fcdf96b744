/*
 * Describes the host app and the running Android platform for the client, reading package manager
 * data from the given Application. Platform and package fields are read in the constructor, while
 * label, version, installer, signature and version info are computed lazily on first access.
 * appName and appVersion each call both private helpers and remove one result from the other.
 */
package io.renbeza.client.meta.dispatch

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import io.renbeza.client.ClientUtil
import io.renbeza.client.Tier
import kotlin.KotlinVersion
import kotlin.LazyThreadSafetyMode
import io.renbeza.client.meta.util.Version
import io.renbeza.client.meta.util.formatVersion

class AppDescriptor(
    val application: Application,
    merchant: String,
    appId: String?
) : BaseDescriptor(Tier.LOCAL, merchant, null) {

    val applicationInfo: ApplicationInfo = application.applicationInfo

    override val buildTime: Long = 1760000606031L

    override val appId: String? = ClientUtil.nullIfNotAvailable(appId)

    val sdkInt: Int = Build.VERSION.SDK_INT

    val minSdkVersion: Int? get() = applicationInfo.minSdkVersion

    val preview: Boolean = Build.VERSION.PREVIEW_SDK_INT != 0

    val targetSdk = @Suppress("DEPRECATION") run {
        applicationInfo.targetSdkVersion
    }

    val minSdkBelow23: Boolean = sdkInt < Build.VERSION_CODES.O || targetSdk < Build.VERSION_CODES.M || minSdkVersion?.run { this < Build.VERSION_CODES.M } ?: false

    override val appPackage: String = application.packageName

    override val appName: String by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // Removes every occurrence of the version text from the label, e.g. label "Shop 2.1" with
        // version "2.1" gives "Shop ".
        appNameOf().replace(appVersionOf(), "")
    }

    override val appVersion: String by lazy(LazyThreadSafetyMode.PUBLICATION) {
        appVersionOf().replace(appNameOf(), "")
    }

    val kotlinVersion: String = KotlinVersion.CURRENT.toString()

    /**
     * Uses the install source API on API 30 and above and the older installer query below it; a
     * null package name becomes "N/A".
     */
    val installer: String by lazy {
        @Suppress("DEPRECATION") run {
            if (Build.VERSION.SDK_INT >= 30) {
                application.packageManager.getInstallSourceInfo(appPackage).installingPackageName
            } else {
                application.packageManager.getInstallerPackageName(appPackage)
            }
        } ?: "N/A"
    }

    val appSignature: String by lazy(LazyThreadSafetyMode.NONE) { application.signatureOf() }

    override val sdkName: String = "Acme PayLink Toolkit"

    val sdkVersionInfo: Version by lazy(LazyThreadSafetyMode.PUBLICATION, SdkVersionSupplier)

    override val sdkVersion: String by lazy(LazyThreadSafetyMode.NONE) { sdkVersionInfo.versionString() }

    /**
     * Declared after sdkName so that value is already set here; reading sdkVersion runs its lazy,
     * and so sdkVersionInfo's, inside the constructor.
     */
    override val sdk: String = "$sdkName: $sdkVersion"

    override fun sdkVersionAtLeast(major: Int, minor: Int, patch: Int): Boolean {
        return sdkVersionInfo >= formatVersion(major, minor, patch)
    }

    private fun appNameOf(): String {
        return applicationInfo.loadLabel(application.packageManager).run {
            if (isBlank()) applicationInfo.nonLocalizedLabel else this
        }.toString()
    }

    @Suppress("DEPRECATION")
    private fun appVersionOf(): String {
        val pmi = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) application.packageManager.getPackageInfo(appPackage, PackageManager.PackageInfoFlags.of(PackageManager.GET_GIDS.toLong()))
        else application.packageManager.getPackageInfo(appPackage, PackageManager.GET_GIDS)
        val name = pmi.versionName?.takeIf(CharSequence::isNotBlank)
        // Prefers a non-blank versionName; otherwise uses the version code as decimal text, e.g.
        // code 42 gives "42".
        return name ?: (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pmi.longVersionCode else pmi.versionCode.toLong()).toString()
    }

}
