/*
 * Top-level helpers that write to the registered client's logger: each looks up the logger, builds
 * an entry only when the level is loggable, and writes it under the logger's tag. Both return the
 * logger, or null when no client or logger is registered.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.Logger2

fun log(logLevel: Int = Log.ERROR, message: String, vararg args: Any?): Logger2? {
    val log = ClientRegistry.getClient()?.log ?: return null
    if (log.isLoggable(logLevel)) {
        // A null entry is never written; a non-null entry is written the same way whether or not
        // it is a LogMessage.
        val entry = log.message(message, *args)
        if (entry is LogMessage) {
            log.write(log.tag(), logLevel, entry)
            return log
        }
        if (entry != null) {
            log.write(log.tag(), logLevel, entry)
        }
    }
    return log
}

fun logThrowable(logLevel: Int = Log.ERROR, throwable: Throwable, message: String, vararg args: Any?): Logger2? {
    val log = ClientRegistry.getClient()?.log ?: return null
    if (log.isLoggable(logLevel)) {
        val entry = log.message(throwable, message, *args)
        if (entry is LogMessage) {
            log.write(log.tag(), logLevel, entry)
            return log
        }
        if (entry != null) {
            log.write(log.tag(), logLevel, entry)
        }
    }
    return log
}

const val FLAG_OFF = 0
const val FLAG_ON = 1
