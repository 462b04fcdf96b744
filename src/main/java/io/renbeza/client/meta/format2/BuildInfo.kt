/*
 * Holds the build's version string and build timestamp, exposed as constants and Java-static
 * getters.
 */
package io.renbeza.client.meta.format2

object BuildInfo {
    const val VERSION = "0.35.0"
    const val BUILD_TIME = 1756388502034L

    @JvmStatic
    val version: String get() = VERSION

    @JvmStatic
    val buildTime: Long get() = BUILD_TIME

    override fun toString(): String = VERSION
}
