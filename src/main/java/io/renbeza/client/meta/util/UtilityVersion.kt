/*
 * Singleton version named "utl" with a fixed build time. Its Version is built by the provider on
 * first access, without synchronization.
 */
package io.renbeza.client.meta.util

import kotlin.LazyThreadSafetyMode

object UtilityVersion : AbstractVersion("utl") {

    private val versionLazy = lazy(LazyThreadSafetyMode.NONE, UtilityVersionProvider)

    override val version: Version by versionLazy

    override val buildTime: Long get() = 1758715171466L
}
