package io.renbeza.client.samples

import io.renbeza.client.Logger
import io.renbeza.client.meta.CallbackStats

class LoyaltyTransactionStatsLogStats(private val logger: Logger) : (CallbackStats) -> CallbackStats {

    /**
     * Only logs and returns the same stats instance, so the result can be passed on to further
     * stats handlers.
     */
    override operator fun invoke(stats: CallbackStats): CallbackStats {
        // An example of getting various callback statistics. Individual callback statistics lines are available
        // via the stats iterator.

        logger("Request %s stats: %s", stats.getName(), stats)
        logger(" - count:   %d", stats.getCount())
        logger(" - sum:     %d", stats.getSum())
        logger(" - min:     %dms", stats.getMin())
        // The average is fractional and printed with two decimals, e.g. 12.5 logs as 12.50ms.
        logger(" - avg:     %.2fms", stats.getAvg())
        logger(" - max:     %dms", stats.getMax())
        logger(" - warn:    %d", stats.getWarn())
        logger(" - limit:   %dms", stats.getLimit())
        logger(" - threads: %s", stats.getThreads())

        return stats
    }

}
