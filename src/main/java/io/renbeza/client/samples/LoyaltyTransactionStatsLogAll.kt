/*
 * Logs every callback stat line of a CallbackStats with a 1-based number and appends each line, in
 * iteration order, to the caller's list.
 */
package io.renbeza.client.samples

import io.renbeza.client.Logger
import io.renbeza.client.meta.CallbackStat
import io.renbeza.client.meta.CallbackStats

class LoyaltyTransactionStatsLogAll(private val logger: Logger,
                                    private val out: MutableList<CallbackStat>) : (CallbackStats) -> Unit {

    override operator fun invoke(stats: CallbackStats) {
        // Logs all callback statistic lines

        val name = stats.getName()

        logger("All %s stats in order", name)
        for ((j, stat) in stats.withIndex()) {
            logger("Callback %s stat #%d: %s", name, j + 1, stat)
            // The shared list grows on every call and is never cleared here.
            out.add(stat)
        }
    }

}
