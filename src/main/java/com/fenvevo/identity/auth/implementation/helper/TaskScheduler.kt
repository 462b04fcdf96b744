/*
 * Runs a block once on the injected scheduled executor after a delay given in milliseconds; the
 * returned future lets the caller cancel or check the pending run.
 */
package com.fenvevo.identity.auth.implementation.helper

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

internal class TaskScheduler(private val executor: ScheduledExecutorService) {
    fun schedule(delay: Long, block: () -> Unit): ScheduledFuture<*> {
        return executor.schedule(
            Runnable { block() },
            delay,
            TimeUnit.MILLISECONDS,
        )
    }
}
