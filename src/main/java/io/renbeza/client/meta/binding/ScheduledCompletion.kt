/*
 * Handles a receiver's timeout. Invoking starts a TimedCompletion block through ThreadLauncher,
 * under the given name and a fixed key. That block logs a warning with the time elapsed since
 * start, unregisters the receiver and then calls the timeout callback with it.
 */
package io.renbeza.client.meta.binding

import android.util.Log
import io.renbeza.client.meta.util.ThreadLauncher

class ScheduledCompletion(private val name: String, private val receiver: ActionReceiver, private val callback: TimeoutCallback, private val start: Long) : () -> Unit {

    override fun invoke() {
        val timeoutCallback = TimedCompletion(receiver, callback, start, name)
        ThreadLauncher.launch(name, TO_KEY, block = timeoutCallback)
    }

    class TimedCompletion(
        private val receiver: ActionReceiver,
        private val callback: TimeoutCallback,
        private val start: Long,
        private val name: String
    ) : () -> Unit {
        override fun invoke() {
            val logger = receiver.log
            val replier = receiver.process.affiliation
            if (logger?.isLoggable(Log.WARN) == true) {
                // Elapsed is wall-clock milliseconds since start; for example, start 1000 and now
                // 17500 give 16500.
                val elapsed = System.currentTimeMillis() - start
                val message = logger.messageOnce(
                    "%s__366ccc6c8854ebf35a32f1d8e2bdc285__%s__bbaf54d2c2b2e9831a1c90e223d81551__%d__f5ae5c9c9f464afdd9420d5da50090b0__%s",
                    receiver.process, receiver.process.affiliation.opposite(), elapsed, name
                )
                if (message != null) {
                    logger.log(replier?.toString() ?: logger.tag, 5, message)
                }
            }
            // The receiver is already unregistered by the time onTimeout runs.
            receiver.unregister()
            callback.onTimeout(receiver)
        }
    }

    companion object {
        private const val TO_KEY = "to"
    }
}
