/*
 * Provides helpers around Android Handler and HandlerThread: a factory for daemon handler threads
 * that log their own shutdown through Closeable, conversion of plain handlers into the dispatch
 * handler types, and repeated posts that reschedule themselves. postRepeat asks its interval
 * function for every delay, passing 0 before the first post and the run count afterwards. The
 * cycle stops when that function returns null or when the block returns false. postRepeating maps
 * this onto one initial delay followed by a fixed period.
 */
package io.renbeza.client.meta.dispatch

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.util.describe
import java.io.Closeable

fun newHandlerThread(name: String, priority: Int): HandlerThread {

    return object : HandlerThread(name, priority), Closeable {

        /**
         * The logger is looked up on each access, so it is null while no client is registered, and
         * logging is then skipped.
         */
        val log: Logger2? get() = ClientRegistry.instance.client?.log

        override fun close() {

            log?.log(Log.DEBUG, "Handler thread closed: %s", this)

            try {

                // quit() ends the looper and drops any messages still pending; an exception here
                // is only logged, never rethrown.
                quit()

            } catch (e: Exception) {

                log?.error(6, e, "Handler thread close raised exception: %s", this)

            }

        }

        override fun toString(): String = describe(arrayOf<Any?>(this.name, this.id), !isAlive)

    }.apply {

        // Daemon status has to be set before start(), and it keeps this thread from holding the
        // process alive.
        isDaemon = true
        start()

    }

}


fun Handler.requestDump(dump: Boolean = true): Boolean {

    // Only a CallbackHandler is dumped and reports true; any other handler is left untouched and
    // reports false.
    return if (this is CallbackHandler) {
        logState(dump = dump)
        return true
    } else false

}

fun newThread(name: String, priority: Int): HandlerThread = newHandlerThread(name, priority)

/**
 * Any Throwable from run() is swallowed; the result is null for a null receiver or a failed run,
 * and Unit otherwise.
 */
fun Runnable?.runSafely(): Unit? = this?.let { try { it.run() } catch (e: Throwable) { null } }


fun Handler?.wrapThread(threadNaming: Boolean): Handler? {
    return if (this == null) null
    else when (this) {
        is DispatchHandler -> withCurrentLooper()
        is CallbackHandler -> this
        else -> DispatchHandler("renbeza-thread", this, threadNaming, false)
    }
}


fun Handler?.postRepeat(interval: (repeat: Int) -> Long?, block: (Handler) -> Boolean): Handler? {
    return if (this == null) null
    else this.also { handler ->
        val delay = interval.invoke(0)
        // repeatable runnable
        if (delay != null) handler.postDelayed(object: Runnable {
            // Counts completed starts and is passed to interval, so after the first run the next
            // delay comes from interval(1).
            var count = 0
            override fun toString(): String = "$handler.repeat[$count]"
            override fun run() {
                count++
                var repeat = true
                // A throwing block leaves repeat true, so a failure keeps the cycle going instead
                // of ending it.
                try { repeat = block.invoke(handler) } catch (t: Throwable) {
                    val log = (handler as? CallbackHandler)?.log
                    if (log != null && log.isLoggable(Log.ERROR)) {
                        val message = log.message(t, "Suppressed handler repeat exception: $log")
                        if (message is LogMessage) log.write(log.tag, Log.ERROR, message)
                        else if (message != null) log.print(log.tag, Log.ERROR, message)
                    }
                }
                // A null delay from interval ends the cycle even when the block asked to repeat.
                if (repeat) interval.invoke(count)?.let { handler.postDelayed(this, it) }
            }
        }, delay)
    }
}


// the first run waits for delay, every following run for period
fun Handler?.postRepeating(period: Long, delay: Long = 60000L, block: (Handler) -> Boolean): Handler? = postRepeat({ if (it > 0) period else delay }, block)
