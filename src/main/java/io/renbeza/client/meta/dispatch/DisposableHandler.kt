/*
 * Defines a closeable handler contract whose default methods report disposal from the worker
 * thread's liveness, shut the handler down once, and report its wait and exec stats. shutdown
 * always sets stopping, then stops early if the handler was already closed. Otherwise it freezes
 * both stats blocks, which is what makes immutable() true, and then logs through logState.
 * toOutput sends each output type to a companion formatter, and JSON_OBJECT re-enters toOutput
 * with the JSON type and parses the text.
 */
package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import android.util.Log
import android.util.Printer
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.util.Disposable
import io.renbeza.client.meta.util.Named
import io.renbeza.client.meta.util.describe as describeObject
import java.io.Closeable

interface DisposableHandler : Closeable, Disposable, Named, Outputable {

    /**
     * The client is read from ClientRegistry on every access; when it is null, log is null and
     * logState does nothing.
     */
    val client: ExceptionContext? get() = ClientRegistry.client

    val log: Logger2? get() = client?.log

    override val disposed: Boolean
        get() {
            val thread = thread
            // True when there is no thread or the thread has ended, so a handler whose thread has
            // finished counts as disposed even while closed is still false.
            return !(thread != null && thread.isAlive)
        }

    val closed: Boolean

    /**
     * Becomes true only once both stats blocks are frozen, which shutdown does on its first
     * effective call.
     */
    override fun immutable(): Boolean = waitStats.frozen && execStats.frozen

    val execStats: ExecStats

    val stable: Boolean

    val thread: Thread?

    val threadNaming: Boolean

    val waitStats: ExecStats

    fun dispatching(): Boolean

    fun setStopping(stopping: Boolean)

    fun dump(log: Printer, tag: String)

    override fun <T> withIndex(builder: ArgBuilder<T>, alternate: Boolean, index: Int?): ArgBuilder<T> =
        builder.describe(this, alternate, index)

    fun logState(dump: Boolean = true) {
        val statLog = client?.statLog
        if (statLog != null) {
            // Logs one stats block at a level that follows its warning and call counts.
            val logStats: (ExecStats) -> Logger2? = { stats ->
                val level = when {
                    // Warnings outrank call counts: a block with warnCount 2 and count 10 logs at
                    // WARN, and one with both at 0 logs at VERBOSE.
                    stats.warnCount > 0 -> Log.WARN
                    stats.count > 0 -> Log.DEBUG
                    else -> Log.VERBOSE
                }
                if (statLog.isLoggable(level)) {
                    val message = statLog.format(
                        "Non-request pos callback %s stats: %s -> %s",
                        stats.name,
                        name,
                        stats
                    )
                    // A LogMessage result goes through write and any other non-null result through
                    // print; a null format result writes nothing.
                    if (message is LogMessage) {
                        statLog.write(statLog.tag(), level, message)
                    } else if (message != null) {
                        statLog.print(statLog.tag(), level, message)
                    }
                }
                statLog
            }
            if (statLog.isLoggable(Log.DEBUG)) {
                val message = statLog.format("Non-request pos callback handler: %s", this)
                if (message is LogMessage) {
                    statLog.write(statLog.tag(), Log.DEBUG, message)
                } else if (message != null) {
                    statLog.print(statLog.tag(), Log.DEBUG, message)
                }
            }
            // Wait stats are always logged before exec stats.
            logStats(waitStats)
            logStats(execStats)
            // The dump runs only when the caller asks for it and the delegate's backlog level is
            // loggable; its tag is the handler name followed by a space.
            if (dump && statLog.isLoggable(statLog.delegate.options.backlogLevel)) {
                dump(statLog, name + " ")
            }
        }
    }

    fun shutdown(dump: Boolean): Boolean {
        val wasClosed = closed
        // Stopping is set even on a repeated call, but a handler that was already closed returns
        // false without re-freezing stats or logging again.
        setStopping(true)
        if (wasClosed) return false

        waitStats.frozen = true
        execStats.frozen = true

        log?.log(Log.DEBUG, "Handler closed: %s", this)
        logState(dump)
        return true
    }

    override fun close() {
        // closed is read before shutdown runs, so a handler that is still open is dumped, while an
        // already closed one makes shutdown return early.
        shutdown(closed.not())
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> toOutput(
        type: OutputType<T>,
        alternate: Boolean,
        index: Int?,
        logLevel: Int?,
        tag: String?
    ): T {
        return when (OutputUtil.delegate(type)) {
            OutputTypes.STRING -> formatHandler(this, alternate) as T
            OutputTypes.SHORT_STRING -> toText(this) as T
            OutputTypes.JSON -> toJson(this, type as OutputType<String>, alternate) as T
            // JSON_OBJECT is built by producing JSON text through a recursive toOutput call with
            // the localised JSON type, then parsing that text.
            OutputTypes.JSON_OBJECT -> parseJson(
                toOutput(
                    localiseType(OutputTypes.JSON, type),
                    alternate,
                    index,
                    logLevel,
                    tag
                )
            ) as T
            OutputTypes.CSV -> toCsv(this, type as OutputType<String>, alternate, index) as T
            OutputTypes.BUNDLE -> toBundle(this, type as OutputType<PersistableBundle>, alternate) as T
            else -> return outputOrFailure(type, this, alternate, index, logLevel, tag)
        }
    }

    companion object HandlerFormatter {

        private fun toText(handler: DisposableHandler): String = handler.toString()

        private fun formatHandler(handler: DisposableHandler, alternate: Boolean = false): String {
            // In alternate mode this is plain toString; otherwise describeObject gets the
            // positional values plus the closed flag as its last argument.
            return if (alternate) handler.toString()
            else describeObject(
                handler, "Handler", arrayOf(
                    handler.thread,
                    handler.dispatching(),
                    handler.threadNaming,
                    handler.stable,
                    OutputUtil.toShortString(handler.waitStats),
                    OutputUtil.toShortString(handler.execStats)
                ), handler.closed
            )
        }

        private fun toBundle(
            handler: DisposableHandler,
            type: OutputType<PersistableBundle>,
            alternate: Boolean
        ): PersistableBundle = BundleOutput(type).describe(handler, alternate).build()

        private fun toCsv(
            handler: DisposableHandler,
            type: OutputType<String>,
            alternate: Boolean,
            index: Int?
        ): String = CsvOutput(type, index).describe(handler, alternate, index).build()

        private fun toJson(handler: DisposableHandler, type: OutputType<String>, alternate: Boolean): String =
            StringOutput(type).describe(handler, alternate).build()

        private fun <T> ArgBuilder<T>.describe(
            handler: DisposableHandler,
            alternate: Boolean,
            index: Int? = null
        ): ArgBuilder<T> {
            // JSON, CSV and bundle output share this field order; closed is appended only when it
            // is true, because the predicate returns the value itself.
            return add("name", handler.name)
                .add("dispatching", handler.dispatching())
                .add("threadNaming", handler.threadNaming)
                .add("thread", handler.thread, false, alternate)
                .add("stable", handler.stable)
                .add("handler", handler.toString())
                .add("waitStats", handler.waitStats, inlineValue = alternate)
                .add("execStats", handler.execStats, inlineValue = alternate)
                .appendIf("closed", handler.closed) { v -> v }
        }
    }
}
