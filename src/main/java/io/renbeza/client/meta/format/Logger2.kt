/*
 * Wraps a Log2 backend in a logger whose tag comes from a Qualifier and whose level comes from a
 * Leveler, unless the scope supplies its own Levelable. Deriving a new tag or level builds a new
 * instance that shares the printer and the ExecStats holder, so deduplication state and scope
 * changes made through one are seen by all of them; withConverters gets a fresh holder instead.
 * Each log call resolves the level through the holder's current LogDeduplicator, builds a
 * LogRecord, formats raw messages, hands the text to the Printer2 and releases the record. The
 * fallback methods first drop messages whose hash was already seen.
 */
package io.renbeza.client.meta.format

import io.renbeza.client.meta.logging2.Converter
import io.renbeza.client.meta.logging2.Levelable
import io.renbeza.client.meta.logging2.Levels
import io.renbeza.client.meta.logging2.Log2
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.LogScope
import io.renbeza.client.meta.logging2.LogTag
import io.renbeza.client.meta.logging2.Logger

/**
 * Logger that formats messages and prints them through a [Printer2], create instances with [LoggerFactory.create].
 */
class Logger2 : Logger {
    /**
     * Carries the tag and does tag matching; withTag swaps in a new qualifier on a new instance
     * rather than changing this one.
     */
    private val qualifier: Qualifier
    /**
     * Holds this instance's own level and level table; scope.levelable, when non-null, overrides
     * it for every check (see effectiveLevel).
     */
    val leveler: Leveler
    private val printer: Printer2
    /**
     * Holds the current LogDeduplicator; instances made through withTag and atLevel share it, and
     * resolveState swaps its value under its lock.
     */
    private val holder: ExecStats<LogDeduplicator>

    //region Creation

    private constructor(
        scope: LogScope,
        baseTag: String,
        tag: String,
        level: Int,
        delegate: Log2,
    ) {
        // Tag pieces and the level table are read from the backend's options; only baseTag, tag
        // and level come from the caller.
        val options = delegate.options
        leveler = Leveler(options.levels, level)
        qualifier = Qualifier(
            options.tagPrefix,
            options.tagSeparator,
            options.tagFilter,
            options.tagPlaceholder,
            baseTag,
            tag,
            options.tagSuffix,
        )
        printer = Printer2.PrinterFactory.createPrinter(delegate)
        // The deduplicator receives this instance while it is still being built: qualifier,
        // leveler and printer are already set at this point, but holder is not.
        holder = ExecStats(LogDeduplicator(scope, this))
    }

    /**
     * Keeps the tag, level and printer but starts a separate holder whose scope carries the extra
     * converters, so seen-message state is not shared with logger.
     */
    constructor(logger: Logger2, converters: Map<Class<out Any>, Converter>) {
        qualifier = logger.qualifier
        leveler = logger.leveler
        printer = logger.printer
        holder = ExecStats(LogDeduplicator(logger.scope.withConverters(converters), this))
    }

    /**
     * Used by withTag and atLevel: sharing holder and printer with logger means both dedupe
     * against the same seen set and print through the same backend.
     */
    constructor(qualifier: Qualifier, leveler: Leveler, logger: Logger2) {
        this.qualifier = qualifier
        this.leveler = leveler
        holder = logger.holder
        printer = logger.printer
    }

    //endregion

    //region Properties

    override val scope: LogScope get() = holder.get().scope

    // Steps the level by one; from the "off" level it jumps to the outermost level instead
    override fun raiseLevel(): Logger2 =
        atLevel(if (leveler.level == leveler.levels.off) leveler.levels.max else leveler.level + 1)

    /**
     * Mirror of raiseLevel: from off it goes to levels.min, otherwise down by one, e.g. 3 becomes
     * 2; no bound is checked here.
     */
    override fun lowerLevel(): Logger2 =
        atLevel(if (leveler.level == leveler.levels.off) leveler.levels.min else leveler.level - 1)

    /**
     * All these checks go through effectiveLevel, so a level set on the scope takes precedence
     * over this instance's leveler.
     */
    override fun isLoggable(level: Int): Boolean = effectiveLevel.isLoggable(level)
    override fun isTagLoggable(tag: LogTag?, level: Int): Boolean = effectiveLevel.isTagLoggable(tag, level)
    override fun isLoggable(levelA: Int, levelB: Int?): Boolean = effectiveLevel.isLoggable(levelA, levelB)
    override fun contains(level: Int): Boolean = isLoggable(level)

    override val tag: String get() = qualifier.tag
    /**
     * Reports the effective level, which can differ from leveler.level when the scope supplies a
     * Levelable.
     */
    override val level: Int get() = effectiveLevel.level
    override val levels: Levels get() = leveler.levels

    override val delegate: Log2 get() = printer.delegate
    override val log: Logger get() = this

    /**
     * The scope's Levelable wins when it is non-null; otherwise the instance's own leveler
     * applies.
     */
    internal val effectiveLevel: Levelable get() = scope.levelable ?: leveler

    override fun isTagEnabled(tag: Any?): Boolean {
        // A null tag reaches the qualifier as null, not as the string "null".
        return qualifier.matchesTag(tag?.toString())
    }

    //endregion

    //region Conversions

    fun unwrap(): Logger2 = this
    fun forTag(tag: String): Logger2 = withTag(tag)
    override fun plus(tag: String): Logger = withTag(tag)

    override fun withTag(tag: Any?): Logger2 {
        // A null tag, or a tag that leaves the qualifier equal, returns this same instance, so
        // repeated tagging allocates nothing.
        tag ?: return this
        val tagged = qualifier.withTag(tag.toString())
        if (tagged == this.qualifier) return this
        return Logger2(tagged, leveler, this)
    }

    /**
     * Compares against leveler.level, not the effective level, so a scope override does not stop a
     * new instance from being made.
     */
    override fun atLevel(level: Int?): Logger2 {
        if (level == null) return this
        if (leveler.level == level) return this
        return Logger2(qualifier, leveler.withLevel(level), this)
    }

    override fun withLevel(level: Int?): Logger = atLevel(level)

    fun forLevel(level: Int?): Logger2 = atLevel(level)

    /**
     * Returns this when the level passes the effective check and null otherwise, so a caller can
     * chain with ?. and skip the work.
     */
    override fun atLevelIfEnabled(level: Int?): Logger? {
        if (level == null || !effectiveLevel.isLoggable(level)) return null
        return this
    }

    override fun withConverters(converters: Map<Class<out Any>, Converter>): Logger2 {
        // An empty map keeps this instance and its shared dedup state; any other map creates a
        // separate holder.
        if (converters.isEmpty()) return this
        return Logger2(this, converters)
    }

    override fun combineMaxLevels(levelA: Int, levelB: Int) = leveler.combineMaxLevels(levelA, levelB)
    override fun combineLevels(levelA: Int, levelB: Int) = leveler.combineLevels(levelA, levelB)

    //endregion

    //region Logging

    override fun logAt(level: Int, message: Any?, vararg args: Any?): Logger2 =
        logWithTag(level, null, null, message, *args)

    override fun logAt(level: Int, throwable: Throwable?, message: Any?, vararg args: Any?): Logger2 =
        logWithTag(level, null, throwable, message, *args)

    override fun logAt(level: Int, message: LogMessage): Logger2 =
        logWithProcess(level, null, message)

    override fun log(level: Int, message: Any?, vararg args: Any?): Logger2 =
        logWithTag(level, null, null, message, *args)

    override fun log(level: Int, throwable: Throwable?, message: Any?, vararg args: Any?): Logger2 =
        logWithTag(level, null, throwable, message, *args)

    override fun log(level: Int, message: LogMessage): Logger2 =
        logWithProcess(level, null, message)

    override fun logAtTag(tag: String, level: Int, message: String?, process: String?, thread: String?): Logger2 {
        return logWithProcess(level, tag, SimpleLogMessage(message), process, thread)
    }

    override fun logAtTag(tag: String, level: Int, message: Any?, vararg args: Any?): Logger2 =
        logWithTag(level, tag, null, message, *args)

    override fun logAtTag(tag: String, level: Int, throwable: Throwable?, message: Any?, vararg args: Any?): Logger2 =
        logWithTag(level, tag, throwable, message, *args)

    override fun logAtTag(tag: String, level: Int, message: LogMessage): Logger2 =
        logWithProcess(level, tag, message)

    override fun logTagged(tag: String, level: Int, message: Any?, vararg args: Any?): Logger2 =
        logWithTag(level, tag, null, message, *args)

    override fun logTagged(tag: String, level: Int, throwable: Throwable?, message: Any?, vararg args: Any?): Logger2 =
        logWithTag(level, tag, throwable, message, *args)

    override fun logTagged(tag: String, level: Int, message: LogMessage): Logger2 =
        logWithProcess(level, tag, message)

    override fun logTo(tag: LogTag, message: LogMessage): Logger2 {
        val record = tag as? LogRecord
        if (record != null) {
            logToTag(record, message)
        }
        return this
    }

    override fun messageOnce(message: Any?, vararg args: Any?): LogMessage? =
        messageOnce(null, message, *args)

    override fun messageOf(message: Any?, vararg args: Any?): LogMessage =
        messageOf(null, message, *args)

    /**
     * Formats eagerly with the holder's formatter at the effective level and this tag, whether or
     * not that level would print; args and throwable also stay on the message.
     */
    override fun messageOf(throwable: Throwable?, message: Any?, vararg args: Any?): LogMessage {
        return SimpleLogMessage(
            holder.value.formatter.format(effectiveLevel.level, qualifier.tag, message, throwable, *args),
            args,
            throwable,
        )
    }

    /**
     * markSeen decides uniqueness: the first occurrence is returned and later ones give null.
     * Formatting happens before the check, so duplicates still pay for it.
     */
    override fun messageOnce(throwable: Throwable?, message: Any?, vararg args: Any?): LogMessage? {
        val brokered = messageOf(throwable, message, *args)
        if (holder.value.markSeen(brokered)) return brokered
        return null
    }

    internal fun logWithTag(
        level: Int,
        tag: String?,
        throwable: Throwable?,
        message: Any?,
        vararg args: Any?,
    ): Logger2 {
        // The holder's state is read once for both level resolution and formatting; scope is read
        // again from the holder at print time.
        val exec = holder.get()
        // A null resolved level drops the message before any record is built or anything is
        // formatted.
        val resolvedLevel = exec.resolveLevel(level, leveler) ?: return this
        val record = qualifier.record(tag, resolvedLevel)
        try {
            val text = exec.formatter.format(record, message, throwable, *args)
            printer.print(scope, record, text, throwable, *args)
        } finally {
            // Released in finally, so a throwing formatter or printer never leaves the record
            // held.
            record.release()
        }
        return this
    }

    /**
     * For records built elsewhere: nothing is formatted, and the message text is printed as it is.
     */
    internal fun logToTag(tag: LogRecord, message: LogMessage): Logger2 {
        if (holder.get().resolveLevel(tag.level, leveler) == null) return this
        // Retaining before print and releasing after leaves the caller's hold on the record
        // unchanged, unlike logWithTag, which releases a record it created itself.
        tag.retain()
        try {
            printer.print(scope, tag, message.message, message.throwable, *message.args)
        } finally {
            tag.release()
        }
        return this
    }

    /**
     * Path for LogMessage values that are already formatted; process and thread, when given, go
     * into the record.
     */
    internal fun logWithProcess(level: Int, tag: String?, message: LogMessage, process: String? = null, thread: String? = null): Logger2 {
        val resolvedLevel = holder.get().resolveLevel(level, leveler) ?: return this
        val record = qualifier.record(tag, resolvedLevel, process, thread)
        try {
            printer.print(scope, record, message.message, message.throwable, *message.args)
        } finally {
            record.release()
        }
        return this
    }

    override fun writeLine(level: Int, message: String?) {
        // Null and blank lines such as "  " are dropped without logging.
        val message = message ?: return
        if (message.isBlank()) return
        logWithProcess(level, null, SimpleLogMessage(message))
    }

    override fun println(message: String) {
        // Plain printed lines use the backend's maxLevel as their level.
        writeLine(printer.delegate.options.maxLevel, message)
    }

    /**
     * Dedupes on errorMessage.hashCode() before running logger; a null errorMessage hashes to 0,
     * and two different messages with the same hash count as one.
     */
    fun logIfNewLazy(errorMessage: Any?, logger: () -> Unit): Logger2 {
        // Unlike the logFallback methods, this reads holder.current() rather than holder.value.
        val exec = holder.current()
        // Once the scope is disposed, the seen set is emptied on each call and nothing is logged.
        if (exec.scope.disposed) {
            exec.seenHashes.clear()
            return this
        }
        // If hashCode or add throws, the message is treated as new and logged.
        val isNew = try {
            exec.seenHashes.add(errorMessage.hashCode())
        } catch (e: Throwable) {
            true
        }
        if (isNew) {
            logger.invoke()
        }
        return this
    }

    /**
     * Same rule as logIfNewLazy: nothing on a disposed scope, only the first message per hash
     * code, and a failing hash counts as new.
     */
    override fun logFallback(level: Int, throwable: Throwable?, message: Any?, vararg args: Any?): Logger2 {
        val exec = holder.value
        if (exec.scope.disposed) {
            exec.seenHashes.clear()
            return this
        }
        val isNew = try {
            exec.seenHashes.add(message.hashCode())
        } catch (e: Throwable) {
            true
        }
        if (isNew) {
            logWithTag(level, null, throwable, message, *args)
        }
        return this
    }

    override fun logFallback(level: Int, message: LogMessage): Logger2 {
        // The hash is taken from the text alone, so two LogMessages with equal text but different
        // throwables count as duplicates.
        val text = message.message
        val exec = holder.value
        if (exec.scope.disposed) {
            exec.seenHashes.clear()
            return this
        }
        val isNew = try {
            exec.seenHashes.add(text.hashCode())
        } catch (e: Throwable) {
            true
        }
        if (isNew) {
            logWithProcess(level, null, message)
        }
        return this
    }

    /**
     * Keyed on message.hashCode() like the other raw-message variants, but logs without a
     * throwable.
     */
    override fun logFallback(level: Int, message: Any?, vararg args: Any?): Logger2 {
        val exec = holder.value
        if (exec.scope.disposed) {
            exec.seenHashes.clear()
            return this
        }
        val isNew = try {
            exec.seenHashes.add(message.hashCode())
        } catch (e: Throwable) {
            true
        }
        if (isNew) {
            logWithTag(level, null, null, message, *args)
        }
        return this
    }

    /**
     * The tag is not part of the dedup key, so the same message under two tags is logged only
     * once.
     */
    override fun logFallbackAtTag(tag: String, level: Int, message: Any?, vararg args: Any?): Logger2 {
        val exec = holder.value
        if (exec.scope.disposed) {
            exec.seenHashes.clear()
            return this
        }
        val isNew = try {
            exec.seenHashes.add(message.hashCode())
        } catch (e: Throwable) {
            true
        }
        if (isNew) {
            logWithTag(level, tag, null, message, *args)
        }
        return this
    }

    /**
     * Keyed on the LogMessage text, as in the untagged LogMessage variant.
     */
    override fun logFallbackAtTag(tag: String, level: Int, message: LogMessage): Logger2 {
        val text = message.message
        val exec = holder.value
        if (exec.scope.disposed) {
            exec.seenHashes.clear()
            return this
        }
        val isNew = try {
            exec.seenHashes.add(text.hashCode())
        } catch (e: Throwable) {
            true
        }
        if (isNew) {
            logWithProcess(level, tag, message)
        }
        return this
    }

    override fun logFallbackAtTag(tag: String, level: Int, throwable: Throwable?, message: Any?, vararg args: Any?): Logger2 {
        val exec = holder.value
        if (exec.scope.disposed) {
            exec.seenHashes.clear()
            return this
        }
        val isNew = try {
            exec.seenHashes.add(message.hashCode())
        } catch (e: Throwable) {
            true
        }
        if (isNew) {
            logWithTag(level, tag, throwable, message, *args)
        }
        return this
    }

    override fun attachScope(scope: LogScope) {
        resolveState(scope)
    }

    /**
     * Replaces the holder's state with one bound to scope, under holder.lock; because the holder
     * is shared, every instance made through withTag or atLevel switches scope as well.
     */
    fun resolveState(scope: LogScope): LogDeduplicator {
        synchronized(holder.lock) {
            val state = holder.value.withScope(scope, this)
            holder.value = state
            return state
        }
    }

    /**
     * Flushes before the scope is disposed and the printer closed; the printer is shared with
     * derived instances, so closing it applies to them too.
     */
    override fun dispose(flush: Boolean) {
        if (flush) {
            flush()
        }
        scope.dispose()
        printer.close()
    }

    //endregion

    override fun toString(): String {
        return "Logger[${System.identityHashCode(this)}; tag: $qualifier; level: ${leveler.nameOf(level)}; leveler: $leveler; printed: ${printer.printedLines}; $holder]"
    }

    //region Companion

    companion object LoggerFactory {

        /**
         * Sink that Printer2.logError uses to report print failures.
         */
        val default: LogSink = BundleOutput.createDefault()

        fun create(
            scope: LogScope,
            baseTag: String,
            tag: String,
            level: Int,
            delegate: Log2,
        ): Logger2 = Logger2(scope, baseTag, tag, level, delegate)
    }

    //endregion
}
