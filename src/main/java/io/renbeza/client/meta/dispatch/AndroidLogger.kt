package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.Logger

/**
 * A [Logger] writing to logcat under [tag] what is at least [level] (a `Log` priority: messages at INFO, errors at ERROR;
 * the level of the client's [io.renbeza.client.LogOptions], WARN when it gives none).
 */
class AndroidLogger(private val tag: String = "renbeza", private val level: Int = Log.WARN) : Logger {

    /**
     * Messages show only when the level is INFO or lower, so the WARN default hides them. They are
     * always written at INFO priority.
     */
    override fun log(message: String, vararg args: Any?): Logger = apply { if (level <= Log.INFO) Log.i(tag, format(message, args)) }

    /**
     * Errors show at every level up to ERROR; only a higher level hides them.
     */
    override fun err(throwable: Throwable, message: String, vararg args: Any?): Logger = apply { if (level <= Log.ERROR) Log.e(tag, format(message, args), throwable) }

    /**
     * Tags nest: "renbeza" with "session" becomes "renbeza.session".
     */
    override fun withTag(tag: String): Logger = AndroidLogger("${this.tag}.$tag", level)

    /**
     * A format that fails on its arguments does not throw: "paid %d" with "x" logs "paid %d [x]".
     */
    private fun format(message: String, args: Array<out Any?>) = if (args.isEmpty()) message else try {
        String.format(message, *args)
    } catch (e: Exception) {
        message + args.joinToString(", ", " [", "]")
    }

}
