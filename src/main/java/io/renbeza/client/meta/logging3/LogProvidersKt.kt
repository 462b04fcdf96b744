/*
 * Builds a ConfigurableLog that logs to LogCat through a LogCatLogDelegate with default options,
 * wrapped in a LogFactory whose scope comes from baseTag and tag; createLogCatLog returns that
 * provider's log.
 */
package io.renbeza.client.meta.logging3

import android.util.Log
import io.renbeza.client.meta.format.LogScope
import io.renbeza.client.meta.logging2.ConfigurableLog
import io.renbeza.client.meta.logging2.LogFactory
import io.renbeza.client.meta.logging2.Logger2

// Contains a collection of static factories for easier access.

const val DEFAULT_LEVEL: Int = Log.ASSERT

@JvmOverloads
fun createLogCatProvider(level: Int = Log.WARN, baseTag: String = "acmelog", tag: String? = null): ConfigurableLog {
    val delegate = LogCatLogDelegate()
    val factory = LogFactory(
        delegate = delegate,
        scope = LogScope.Factory2.create(baseTag = baseTag, tag = tag),
        minLevel = level
    )
    return object : ConfigurableLog(delegate = factory) {
        override fun toString(): String {
            return "LogCatProvider[$factory]"
        }
    }
}

@JvmOverloads
fun createLogCatLog(level: Int = Log.WARN, baseTag: String = "acmelog", tag: String? = null): Logger2 = createLogCatProvider(level, baseTag, tag).log
