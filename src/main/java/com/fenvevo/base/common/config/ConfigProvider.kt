/*
 * Exposes app build settings, with the flavor and register flags derived by case-insensitive
 * substring checks on applicationId. isDebugBuild covers Dev0 and Dodo, and isTestingBuild adds
 * Kiwi.
 */
package com.fenvevo.base.common.config

interface ConfigProvider {
    val applicationId: String
    val isInternalBuild: Boolean
    val areEnvironmentChangesAllowed: Boolean
    var isAppInBackground: Boolean
    val defaultEnvironment: String

    val isSdk: Boolean
    val areAppCenterUpdatesEnabled: Boolean

    val isDebugBuild: Boolean
        get() = isDev0 || isDodo

    val isDodo: Boolean
        get() = getBuildFlavor() == BuildFlavor.Dodo

    val isRegisterApp: Boolean
        get() = applicationIdContains("register")

    val isTestingBuild: Boolean
        get() = isDebugBuild || isKiwi

    val isDev0: Boolean
        get() = getBuildFlavor() == BuildFlavor.Dev0

    val isKiwi: Boolean
        get() = getBuildFlavor() == BuildFlavor.Kiwi

    private fun applicationIdContains(other: String): Boolean {
        return applicationId.contains(other, true)
    }

    /**
     * The first match wins in this order, so an id containing both "dev0" and "kiwi" is Dev0, and
     * an id with none of them is Unknown.
     */
    private fun getBuildFlavor(): BuildFlavor = when {
        applicationIdContains("dev0") -> BuildFlavor.Dev0
        applicationIdContains("kiwi") -> BuildFlavor.Kiwi
        applicationIdContains("dodo") -> BuildFlavor.Dodo
        else -> BuildFlavor.Unknown
    }
}
