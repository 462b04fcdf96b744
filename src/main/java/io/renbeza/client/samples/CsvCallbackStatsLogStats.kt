package io.renbeza.client.samples

import io.renbeza.client.Logger
import io.renbeza.client.meta.CallbackStats
import io.renbeza.client.meta.stats
import io.renbeza.client.toCsv

/**
 * Usable wherever a (CallbackStats) -> Logger is expected. It returns the result of the final
 * logger call.
 */
class CsvCallbackStatsLogStats(private val logger: Logger) : (CallbackStats) -> Logger {

    override operator fun invoke(stats: CallbackStats): Logger {
        // An example of serializing the callback stats as CSV

        // Single line with the callback stats as CSV
        logger("Callback %s stats as csv: %s", stats.getName(), stats.toCsv())

        // All callback stat lines as CSV
        return logger("Callback stat lines: %d%s", stats.getCount(), stats.stats.toCsv())
    }

}
