/*
 * Prints a multi-line summary of a request's callback statistics through the given logger, and
 * prints nothing when no callbacks were counted.
 */
package io.renbeza.client.samples

import io.renbeza.client.Logger
import io.renbeza.client.meta.CallbackStats

/**
 * Logs the callback statistics of a request, if any callbacks were counted.
 */
internal class ClientSamplesClientOptionsExecutorHandlerSampleLoyaltyOnFinalLogStatsClosure1x1x1(private val logger: Logger) : (CallbackStats) -> Unit {

    override fun invoke(stats: CallbackStats) {
        // A zero count skips every line. Otherwise avg prints with two decimals, so an avg of 12.5
        // appears as "12.50ms".
        if (stats.count > 0) {

            // The header line prints the name and then the whole stats object in its string form.
            logger("Request %s stats: %s", stats.name, stats)
            logger(" - count:   %d", stats.count)
            logger(" - sum:     %d", stats.sum)
            logger(" - min:     %dms", stats.min)
            logger(" - avg:     %.2fms", stats.avg)
            logger(" - max:     %dms", stats.max)
            logger(" - warn:    %d", stats.warn)
            logger(" - limit:   %dms", stats.limit)
            logger(" - threads: %s", stats.threads)
        }
    }


}
