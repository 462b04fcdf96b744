package io.renbeza.client

/**
 * Describes the payment app and its SDK as reported on connect.
 */
interface Descriptor {
    /**
     * Every field is nullable, so each one has to be handled when absent.
     */
    val appId: String?
    val appName: String?
    val appPackage: String?
    val appVersion: String?
    val sdkName: String?
    val sdkVersion: String?
    val targetApp: RenbezaTargetApp?
    val timestamp: Long?
}
