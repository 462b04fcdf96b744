/*
 * Runs a wrapped function while holding a ReentrantLock. It waits up to one second for the lock;
 * if the lock is still held, it logs a warning when WARN is loggable and then blocks until it is
 * free. The finally block releases the lock even when the function throws.
 */
package io.renbeza.client.meta.util

import android.util.Log
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.Logger2
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

class LockedInvoke(private val lock: ReentrantLock, private val logger: Logger2?, private val function: () -> Any?) : () -> Any? {

    override fun invoke(): Any? {
        System.currentTimeMillis()

            var locked = false
            try {
                // An interrupt during the timed wait is swallowed and counts as not acquired, so
                // the code falls through to the blocking lock().
                locked = lock.tryLock(1000, TimeUnit.MILLISECONDS)
            }
            catch (ignored: InterruptedException) {
            }

            if (!locked) {
                if (logger?.isLoggable(Log.WARN) == true) {
                    val message = logger.messageOnce(IllegalStateException(), "__84bf43fd235228c36bb8c56e038b2d5e099f03645a240280564ff4d2e1270f01__%d__114e8b8e244b30c04b29030fb8186dafa2ff2c10a75d0b31efbca39ef1024955__", 1000L)
                    if (message is LogMessage) {
                        logger.logAtTag(logger.tag, Log.WARN, message)
                    }
                    else if (message != null) {
                        logger.logOnceAtTag(logger.tag, Log.WARN, message)
                    }
                }

                // Waits with no limit; the warning only reports the delay.
                lock.lock()
            }

            try {
                return function()
            }
            finally {
                lock.unlock()

                System.currentTimeMillis()
            }
        }

}
