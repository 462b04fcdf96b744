/*
 * Turns a LogRecord and its message into calls on a Log2 backend, with the way a message is split
 * chosen at construction. PrinterFactory.createPrinter picks a CompositePrinter for iterable
 * backends, which fans each message out to one line printer per child whose own levels allow it.
 * Other backends get a MultilinePrinter when a maximum line length or line splitting is
 * configured, and a SinglePrinter otherwise. Print failures are caught and reported to
 * Logger2.default instead of propagating, and printedLines and printedChars are volatile counters
 * that toString shows.
 */
package io.renbeza.client.meta.format

import io.renbeza.client.meta.logging2.Levelable
import io.renbeza.client.meta.logging2.Log2
import io.renbeza.client.meta.logging2.LogScope
import io.renbeza.client.meta.logging2.toLevelable
import java.io.Closeable
import kotlin.math.min

sealed class Printer2(val delegate: Log2) {
    /**
     * Grows by one per successful print call, however many backend lines the message was split
     * into.
     */
    @Volatile
    var printedLines: Long = 0

    /**
     * SinglePrinter adds one per message; MultilinePrinter adds the index reached, which includes
     * the newlines it skipped.
     */
    @Volatile
    var printedChars: Long = 0

    abstract fun close()
    abstract fun print(scope: LogScope, tag: LogRecord, msg: String?, throwable: Throwable?, vararg args: Any?)

    class SinglePrinter(delegate: Log2) : Printer2(delegate) {

        override fun print(scope: LogScope, tag: LogRecord, msg: String?, throwable: Throwable?, vararg args: Any?) {
            try {
                // The whole message goes out as one backend call, with args passed through.
                delegate.log(scope, tag, msg, throwable, *args)
                printedChars += 1
                printedLines++
            } catch (t: Throwable) {
                // Backend errors are reported, not rethrown, so a failing backend does not break
                // the logging caller.
                logError(tag, "Single line print error", t, args)
            }
        }

        // Closes the backend only when it implements Closeable; otherwise this does nothing.
        override fun close() {
            (delegate as? Closeable)?.close()
        }

        override fun toString(): String {
            return "Printer[$delegate; printed: $printedLines]"
        }
    }

    class MultilinePrinter(delegate: Log2, val maxLength: Int) : Printer2(delegate) {

        override fun print(scope: LogScope, tag: LogRecord, msg: String?, throwable: Throwable?, vararg args: Any?) {
            // i also goes into the error report, showing how far into the message printing got
            // before the backend threw.
            var i = 0
            var throwable = throwable
            try {
                // A null message is passed on whole, together with its throwable.
                if (msg == null) {
                    delegate.log(scope, tag, msg, throwable)
                    printedLines += 1
                    return
                }
                val str = msg
                val length = str.length
                while (i < length) {
                    // nl is the next newline or the end of the string; e.g. "abcdefg\nxy" with
                    // maxLength 3 prints "abc", "def", "g", then "xy", and i ends at 11.
                    val nl = str.indexOf('\n', i).let { if (it == -1) length else it }
                    while (true) {
                        // Each chunk ends at the newline or after maxLength chars, whichever comes first
                        val pos = i + min(nl - i, maxLength)
                        val sub = str.substring(i, pos)
                        delegate.log(scope, tag, sub, throwable)
                        // Only the first chunk carries the throwable, so its stack trace is
                        // printed once per message.
                        throwable = null
                        if (pos >= nl) {
                            // A trailing newline yields no empty final chunk, while "a\n\nb"
                            // prints an empty line between "a" and "b".
                            i = pos + 1 // Skip newline
                            break
                        } else {
                            i = pos
                        }
                    }
                }
                printedChars += i
                // An empty message logs nothing but still counts as one printed line.
                printedLines += 1
            } catch (t: Throwable) {
                logError(tag, "Multiline print error ($i)", t, args)
            }
        }

        override fun close() {
            (delegate as? Closeable)?.close()
        }

        override fun toString(): String {
            return if (maxLength == Int.MAX_VALUE)
                "Printer[$delegate; new-lines; printed: $printedLines/$printedChars]"
            else
                "Printer[$delegate; max-length: $maxLength; new-lines; printed: $printedLines/$printedChars]"
        }
    }

    class CompositePrinter(delegate: Log2) : Printer2(delegate) {
        /**
         * Each child backend gets its own Levelable from its options and its own line printer,
         * both built once here.
         */
        @Suppress("UNCHECKED_CAST")
        val printers: List<Pair<Levelable, Printer2>> = (delegate as Iterable<Log2>).map { loggerBackend ->
            loggerBackend.options.toLevelable() to createLinePrinter(loggerBackend)
        }

        override fun close() {
            printers.forEach { (_, printer) -> printer.close() }
        }

        override fun print(scope: LogScope, tag: LogRecord, msg: String?, throwable: Throwable?, vararg args: Any?) {
            printers.forEach { (levelable, printer) ->
                if (scope.isLoggable(tag.level, levelable)) {
                    printer.print(scope, tag, msg, throwable, *args)
                }
            }
        }

        override fun toString(): String {
            return "CompositePrinter${printers}"
        }
    }

    companion object PrinterFactory {
        fun logError(tag: LogRecord, msg: String?, t: Throwable?, args: Array<out Any?>) {
            Logger2.default.logAt(3, tag, msg, t, args)
        }

        fun createPrinter(delegate: Log2): Printer2 {
            return if (delegate is Iterable<*>) {
                CompositePrinter(delegate)
            } else {
                createLinePrinter(delegate)
            }
        }

        fun createLinePrinter(delegate: Log2): Printer2 {
            val options = delegate.options
            val maxLength = options.maxLineLength
            return when {
                // Splitting without a length limit uses Int.MAX_VALUE, so only newlines cut the
                // text.
                maxLength != null || options.splitLines -> MultilinePrinter(delegate, maxLength ?: Int.MAX_VALUE)
                else -> SinglePrinter(delegate)
            }
        }
    }
}
