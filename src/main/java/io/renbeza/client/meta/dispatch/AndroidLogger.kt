package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.Logger

/**
 * A [Logger] writing to logcat under [tag].
 */
class AndroidLogger(private val tag: String = "renbeza") : Logger {

    override fun log(message: String, vararg args: Any?): Logger = apply { Log.i(tag, format(message, args)) }

    override fun err(throwable: Throwable, message: String, vararg args: Any?): Logger = apply { Log.e(tag, format(message, args), throwable) }

    override fun withTag(tag: String): Logger = AndroidLogger("${this.tag}.$tag")

    private fun format(message: String, args: Array<out Any?>) = if (args.isEmpty()) message else try {
        String.format(message, *args)
    } catch (e: Exception) {
        message + args.joinToString(", ", " [", "]")
    }

}
