package io.renbeza.client.meta.dispatch

import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.Tier
import io.renbeza.client.meta.util.Version
import io.renbeza.client.meta.util.createVersion

internal class SdkInfo(

    val version: Version,

    merchant: String,

    override val sdkName: String,
    override val sdkVersion: String,
    private val sdkBuild: Int,
    override val buildTime: Long?,

    override val appPackage: String,
    override val appId: String,
    override val appName: String,
    override val appVersion: String,

    val targetApp: RenbezaTargetApp

): BaseDescriptor(Tier.REMOTE, merchant, null) {

    /** The app package must be the package of the target app. */
    init {
        // Fails construction on a package mismatch, so every SdkInfo matches its target app.
        if (appPackage != targetApp.packageName) {
            val client = ClientRegistry.instance.client
            throw withAppSwitchFrame(IllegalArgumentException(
                    "!${appPackage} != $targetApp", null), client)
        }
    }

    /** Pretty print of SDK and version. */
    override val sdk: String = sdkName + ": " + sdkVersion +
            if (sdkBuild == 0) "" else " ($sdkBuild)"

    /** Compares the SDK [version] with the given version. */
    override fun sdkVersionAtLeast(major: Int, minor: Int, patch: Int): Boolean {
        // Compares against the parsed version, not the sdkVersion string.
        return version >= createVersion(major, minor, patch)
    }
}
