/*
 * Logs a CallbackStats as a header line and then one line per figure. min, avg, max and limit
 * carry an ms suffix, and avg is shown to two decimals.
 */
package io.renbeza.client.samples

import io.renbeza.client.Logger
import io.renbeza.client.meta.CallbackStats
import io.renbeza.client.meta.stats

class ConfigureRenbezaSampleOnFinalLogStats(
    private val logger: Logger
) : (CallbackStats) -> Logger {
    /**
     * Inside with(logger), each bare invoke calls the logger.
     */
    override fun invoke(stats: CallbackStats) = with(logger) {
        invoke("Request %s stats: %s", stats.name, stats)
        invoke(" - count:   %d", stats.count)
        invoke(" - sum:     %d", stats.sum)
        invoke(" - min:     %dms", stats.min)
        invoke(" - avg:     %.2fms", stats.avg)
        invoke(" - max:     %dms", stats.max)
        invoke(" - warn:    %d", stats.warn)
        invoke(" - limit:   %dms", stats.limit)
        invoke(" - threads: %s", stats.threads)
        invoke(" - stats:   %s", stats.stats)
    }
}
