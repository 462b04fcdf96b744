/*
 * Sends each log call to LogCat through Log.println at the tag's level, adding the throwable's
 * stack trace. The tag is the full tag or only its root depending on detailLevel, and
 * formatMessage adds thread, process and drift information depending on minPriority.
 */
package io.renbeza.client.meta.logging3

import android.util.Log
import io.renbeza.client.meta.format.LogSupport
import io.renbeza.client.meta.logging2.Log2
import io.renbeza.client.meta.logging2.LogErrors
import io.renbeza.client.meta.logging2.LogOptions2
import io.renbeza.client.meta.logging2.LogTag
import io.renbeza.client.meta.logging2.Logger3
import java.util.Date
import kotlin.math.abs

/**
 * A log delegate that writes to LogCat using the Android logging infrastructure.
 *
 * This delegate is thread safe.
 */
open class LogCatLogDelegate(
    options: LogOptions2 = LogCatOptions()
) : Log2 {
    override val options: LogOptions2

    val description: String by lazy {
        "LogCatLogDelegate[${LogErrors.describe(this.options).name}]"
    }

    init {
        this.options = options
    }

    open fun selectTag(scope: Logger3, tag: LogTag, vararg args: Any?): String {
        return if (options.detailLevel > 0) tag.tag else tag.root
    }

    override fun log(scope: Logger3, tag: LogTag, message: String, throwable: Throwable?, vararg args: Any?) {
        val text = formatMessage(scope, tag, message, throwable, *args)
        Log.println(tag.level, selectTag(scope, tag, *args), if (throwable == null) text else text + "\n" + Log.getStackTraceString(throwable))
    }

    /**
     * A minPriority of 0 or less returns the message unchanged, 1 adds only the thread, 2 adds the
     * thread and any time drift, and higher values also add "process::". For example, process
     * "app", thread "main" and message "hi" at 3 give "app::main\ hi". The backslash is left out
     * when the first 64 characters of the message already contain one.
     */
    open fun formatMessage(scope: Logger3, tag: LogTag, message: String, throwable: Throwable?, vararg args: Any?): String {
        val minPriority: Int = options.minPriority
        if (minPriority <= 0) return message
        var delim: String = "\\"
        for (i in 0 until 64.coerceAtMost(message.length)) {
            if (message[i] == '\\') { delim = ""; break }
        }
        var time = tag.thread
        if (minPriority != 1) {
            tag.synchronizedTime?.toLong()?.let {
                // A synchronized time more than 600000 ms (ten minutes) away from deviceTime is
                // appended after " ~"; the shared formatter is locked because log can run on
                // several threads.
                if (abs(it - tag.deviceTime) > (60000 * 10)) time += " ~" + synchronized(LogSupport.timestampFormat) { LogSupport.timestampFormat.format(Date(it)) }
            }
            return (if (minPriority == 2) "" else tag.process + "::") + time + delim + " $message"
        } else {
            return time + delim + " $message"
        }
    }

    override fun toString(): String {
        return description
    }
}
