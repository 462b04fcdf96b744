package io.renbeza.client.meta.binding

import android.util.Log
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.util.ActionProcess
import io.renbeza.client.meta.util.ThreadLauncher

/**
 * Launches an [ErrorLogAction] for the action on a thread keyed by the action.
 *
 * @param action the action whose pending entry is checked
 * @param key the key compared with the key of the pending action
 * @param log the optional log
 * @param process the process that is logged
 * @param timeout the timeout that is logged
 * @param envelope the envelope that is logged
 */
class DispatchAction(
    private val action: Envelope,
    private val key: String,
    private val log: Logger2?,
    private val process: ActionProcess,
    private val timeout: Long,
    private val envelope: Envelope,
) : () -> Unit {

    override fun invoke() {
        dispatch()
    }

    /**
     * Launches the check in the background.
     */
    fun dispatch() {
        // The thread key comes from the action without postfix, so checks for the same action
        // share a key.
        ThreadLauncher.launch(
            action.buildKey(postfix = false),
            "to",
            block = ErrorLogAction(action, key, log, process, timeout, envelope),
        )
    }

    /**
     * Removes the pending entry of the action and logs an error
     * when the pending action has the given key.
     */
    class ErrorLogAction(
        private val action: Envelope,
        private val key: String,
        private val log: Logger2?,
        private val process: ActionProcess,
        private val timeout: Long,
        private val envelope: Envelope,
    ) : () -> Unit {

        override fun invoke() {
            logMismatch()
        }

        /**
         * Looks up the pending entry of the action; if its pending action
         * has the same key, the entry is removed and an error is logged.
         */
        fun logMismatch() {
            // The entry is removed only when the pending action still carries this key; a newer
            // call registered under the same action is left in place.
            val pending = CallRouter.pending[action] as CallRouter.Pending?

            if (pending?.pendingAction?.key == key) {
                // Removal happens before any logging, so the entry is dropped even when ERROR
                // logging is off.
                CallRouter.pending.remove(action)

                val affiliation = process.affiliation

                if (log != null && log.isLoggable(Log.ERROR)) {
                    val message = log.message(
                        "%s__860792cf6e0dc6946fdb82fcb25f9683__%s__bbaf54d2c2b2e9831a1c90e223d81551__%d__f5ae5c9c9f464afdd9420d5da50090b0__%s__4e54d2dcb3e8ea3278ed1c4377bc6397__%s",
                        process,
                        process.affiliation.opposite(),
                        timeout,
                        key,
                        envelope,
                    )

                    if (message is LogMessage) {
                        // The affiliation is used as the tag when present, otherwise the logger's
                        // default tag.
                        log.log(affiliation?.toString() ?: log.defaultTag(), Log.ERROR, message)
                    }
                    else if (message != null) {
                        log.logFormatted(affiliation?.toString() ?: log.defaultTag(), Log.ERROR, message)
                    }
                }
            }
        }
    }
}
