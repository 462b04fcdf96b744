/*
 * Holds a delegate log with a base tag and level and creates Logger2 instances through
 * LoggerFactory2. Tag and level are mutable, so later create calls see any changes.
 */
package io.renbeza.client.meta.logging2

import io.renbeza.client.meta.format.LoggerFactory2
import io.renbeza.client.meta.format.Logger3
import java.io.Flushable

class LogFactory2 @JvmOverloads constructor(
    val delegate: Log2,
    var tag: String = "applog",
    var level: Int = delegate.options.minLevel) : Flushable {

    /**
     * Builds the stored tag from baseTag and the optional tag's string form instead of taking a
     * finished tag.
     */
    constructor(delegate: Log2, baseTag: String = "applog", tag: Any? = null, level: Int = delegate.options.minLevel) : this(
        delegate,
        Logger3.factory2.buildTag(baseTag = baseTag, tag = tag?.toString()),
        level)

    @JvmOverloads
    fun create(scope: Completion, tag: String? = null, level: Int = this.level): Logger2 {
        return LoggerFactory2.create(scope, this.tag, tag, level, delegate)
    }

    override fun flush() {
        val delegate = delegate
        // Only Flushable delegates are flushed, and any Throwable they throw is swallowed so flush
        // itself does not fail.
        if (delegate is Flushable) {
            try {
                delegate.flush()
            } catch (error: Throwable) {
                // nop
            }
        }
    }

    override fun toString(): String {
        val delegate = delegate
        val tag = tag
        val level = level
        val level2 = delegate.options.levels.describe(level)
        return "Factory[delegate: $delegate; tag: $tag; level: $level=$level2]"
    }
}
