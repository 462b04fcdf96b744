package io.renbeza.client.meta.format

import io.renbeza.client.meta.logging2.Level
import io.renbeza.client.meta.logging2.Levelable
import io.renbeza.client.meta.logging2.Log2
import io.renbeza.client.meta.logging2.Logger
import io.renbeza.client.meta.logging2.Logger3

/** Creates loggers and level filters. */
@Suppress("unused")
internal class LoggerFactory {
    companion object Factory2 {
        /** Creates a new tagged logger. */
        fun create(
            scope: Logger3?,
            baseTag: String,
            tag: String,
            level: Int,
            delegate: Log2
        ): Logger {
            // Logger2 is returned as the general Logger type, so callers depend only on that
            // interface.
            return Logger2(scope, baseTag, tag, level, delegate)
        }

        /** Creates a new custom level filter. */
        fun createLevelFilter(levels: Level, level: Int): Levelable {
            // Leveler is returned as Levelable, keeping its concrete type out of callers' hands.
            return Leveler(levels, level)
        }
    }
}
