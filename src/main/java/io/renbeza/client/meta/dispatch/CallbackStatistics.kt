/*
 * Accumulates timing statistics for one named callback and renders them in several output formats.
 * Each record call takes the message's time and updates count, sum, min, max and average from it.
 * It also collects the reporting thread id, keeps the message when a request source was given, and
 * counts a warning, logged at WARN, when the duration exceeds limit or the message has a throwable
 * or an unexpected thread. After freeze, only callback 110 still changes the figures, statsMap
 * caches its map, and JSON output may reuse the lazily built json string. The companion's
 * addStatFields supplies one field list that the string, CSV, bundle and JSON builders all share.
 */
package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import android.util.Log
import io.renbeza.client.LocalisedOutputType
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.meta.CallbackIds
import io.renbeza.client.meta.CallbackStat
import io.renbeza.client.meta.CallbackStats
import io.renbeza.client.meta.logging.TaggedLogger
import io.renbeza.client.meta.logging2.FailureInfo
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.LogTag
import io.renbeza.client.meta.logging2.Logger3
import io.renbeza.client.meta.messaging.Ticket
import io.renbeza.client.meta.messaging.getRequestIdString
import io.renbeza.client.meta.util.Named
import io.renbeza.client.meta.util.describe
import java.util.Collections
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.ConcurrentSkipListSet

/**
 * Callback statistics.
 */
internal class CallbackStatistics(
    override val name: String,
    override val limit: Long,
    val requestSource: Ticket? = null,
    private val log: TaggedLogger? = null
) : CallbackStats, IndexedOutput, Named, FailureInfo {

    companion object Formatter2 {
        /**
         * Appends the statistics in a fixed order to any builder, so CSV columns, bundle keys and
         * JSON members carry the same names. The main entry passes the main thread id with a
         * predicate that tests membership in the recorded thread set, and final mirrors frozen.
         */
        fun <T> addStatFields(
            builder: OutputBuilder<T>,
            stats: CallbackStatistics,
            alternate: Boolean,
            index: Int? = null
        ): OutputBuilder<T> = builder
            .append("name", stats.name)
            .append("count", stats.count)
            .append("min", stats.min)
            .append("max", stats.max)
            .append("avg", stats.avg)
            .append("sum", stats.sum)
            .append("warn", stats.warn)
            .append("limit", stats.limit)
            .append("threads", stats.threads, alternate = alternate)
            .append("main", MainThread.mainThreadId) { stats.threads.contains(it) }
            .append("requestId", stats.requestSource, false)
            .append("callbacks", stats.callbacks, false, alternate)
            .append("final", stats.frozen) { it }

        /**
         * Builds the long text form. With at least one record, the count part is warn/count and
         * the range part chains min<=avg<=max<=sum; for example, times 10, 20, 20 and 40 with one
         * warning give 1/4 and 10<=22.5<=40<=90. With no records, only the bare count 0 is passed
         * and the range is null. A trailing * marks statistics that are not yet frozen, and
         * throwables are included only when a warning was counted.
         */
        private fun formatDescription(stats: CallbackStatistics): String {
            val (count, stats2) = when {
                stats.count > 0 -> "${stats.warn}/${stats.count}" to "${stats.min}<=${stats.avg}<=${stats.max}<=${stats.sum}"
                else -> stats.count to null
            }
            return stats.describe(
                if (stats.frozen) stats.name else "${stats.name}*",
                stats.requestSource,
                count,
                stats2,
                stats.limit,
                stats.threads,
                stats.callbacks,
                includeThrowable = stats.warn > 0
            )
        }

        /**
         * Renders the shared field list through a StringOutput built for toType; verbose becomes
         * the alternate flag of addStatFields.
         */
        private fun toDescriptionText(stats: CallbackStatistics, toType: OutputType<String>, verbose: Boolean): String =
            addStatFields(StringOutput(toType), stats, verbose, null).build()

        /**
         * Compact one-line form request:name=warn/count:min<=avg<=max<=sum. For example, a frozen
         * "tap" with no request source and the four times above gives tap=1/4:10<=22.5<=40<=90,
         * and before any record or freeze it gives tap*=0.
         */
        private fun formatSummary(stats: CallbackStatistics): String {
            val countText: Any
            val statsText: String

            if (stats.count > 0) {
                countText = "${stats.warn}/${stats.count}"
                statsText = ":${stats.min}<=${stats.avg}<=${stats.max}<=${stats.sum}"
            } else {
                countText = stats.count
                statsText = ""
            }
            val requestText = if (stats.requestSource != null) "${stats.requestSource}:" else ""
            val nameText = if (stats.frozen) stats.name else "${stats.name}*"
            return "$requestText$nameText=$countText$statsText"
        }

        /**
         * Of the three builder paths, only CSV hands index on to its output builder.
         */
        private fun toText(stats: CallbackStatistics, toType: OutputType<String>, alternate: Boolean, index: Int?): String =
             addStatFields(CsvOutput(toType, index), stats, alternate, index).build()

        private fun toBundle(
            stats: CallbackStatistics,
            toType: OutputType<PersistableBundle>,
            alternate: Boolean
        ): PersistableBundle =
            addStatFields(BundleOutput(toType), stats, alternate, null).build()
    }

    /**
     * These fields are writable only through record. A value of -1 in min, max, sum or avg means
     * nothing has been recorded yet, and the first record overwrites it instead of combining with
     * it.
     */
    override var count = 0
        private set
    override var min = -1L
        private set
    override var max = -1L
        private set
    override var sum = -1L
        private set
    override var avg = -1.0
        private set
    override val warn get() = warnCount
    /**
     * Only kept when a request source is given.
     */
    private val callbacks = requestSource?.let { ConcurrentLinkedDeque<Message>() }
    /**
     * Sorted concurrent set, so a thread that reports many times is kept once and the size counts
     * distinct threads.
     */
    private val threadIds = ConcurrentSkipListSet<Long>()
    /**
     * Read-only view of threadIds: callers see later additions but cannot change the set.
     */
    override val threads: Set<Long> = Collections.unmodifiableSet(threadIds)
    /**
     * Falls back to N/A both when there is no request source and when getRequestIdString yields
     * null.
     */
    override val requestId: String = when (requestSource) {
        null -> "N/A"
        else -> getRequestIdString(requestSource) ?: "N/A"
    }
    /**
     * Raised once per recorded message that exceeded limit or had a throwable or unexpected
     * thread, even when both apply.
     */
    private var warnCount = 0
    /**
     * Set by freeze and never cleared here; it gates record, the statsMap cache and reuse of the
     * lazy json.
     */
    private var frozen = false
    /**
     * Filled by statsMap only after freezing, then returned unchanged on later calls.
     */
    private var cachedOutput: Map<String, Any?>? = null

    /**
     * Throws the wrapped failure below for ids that CallbackIds does not know. For a known id,
     * returns the stored messages with that id, or an empty list when no request source was given
     * and so nothing is kept.
     */
    override fun get(callbackId: Int): List<CallbackStat> = if (!CallbackIds.contains(callbackId)) {
        throw FailureWrapperException.wrap(
            FailureFactory(code = 320, detailedCode = 1160, message = "no such callback: $callbackId")
        )
    } else {
        callbacks?.filter { it.id == callbackId }.orEmpty()
    }

    /**
     * Keys take the form callback-<name>-<field>, e.g. callback-tap-count. While unfrozen, each
     * call builds a fresh map so later records show up; after freeze, the first map built is
     * stored and returned from then on.
     */
    override fun statsMap(scope: Logger3, tag: LogTag): Map<String, Any?> {
        return if (cachedOutput != null && immutable()) cachedOutput!! else mapOf(
            "callback-$name-count" to count,
            "callback-$name-min" to min,
            "callback-$name-avg" to avg,
            "callback-$name-max" to max,
            "callback-$name-sum" to sum,
            "callback-$name-limit" to limit,
            "callback-$name-warn" to warnCount,
            "callback-$name-threads" to threads,
            "callback-$name-request-id" to requestSource
        ).also {
            if (immutable()) {
                cachedOutput = it
            }
        }
    }

    /**
     * Lets an enclosing builder embed these statistics using the same fields that addStatFields
     * writes for the other formats.
     */
    override fun <T> withIndex(builder: OutputBuilder<T>, alternate : Boolean, index: Int?): OutputBuilder<T> =
            addStatFields(builder, this, alternate, index)

    /**
     * Returns the same message so calls can be chained; when the message is not recorded, it comes
     * back untouched.
     */
    fun record(stat: Message): Message {
        // once frozen, only callback 110 is still recorded
        if (!frozen || stat.id == 110) {
            // Stored only when a request source made callbacks non-null.
            callbacks?.add(stat)
            threadIds.add(stat.thread.id)
            val duration = stat.time
            val customWarn = duration > limit
            // count is raised before the aggregates so that count == 1 marks the first record,
            // whose duration replaces the -1 placeholders. Times 30 then 10 give sum 40, min 10,
            // max 30 and avg 20.0.
            count++
            sum = if (count == 1) duration else sum + duration
            min = if (count == 1) duration else min.coerceAtMost(duration)
            max = if (count == 1) duration else max.coerceAtLeast(duration)
            // Dividing by a Double keeps the fraction: sum 45 over count 2 gives 22.5.
            avg = (sum / count.toDouble())
            if (customWarn) {
                stat.warnOverride = true
            }
            // A duration within limit can still warn, through a throwable or an unexpected thread.
            val callbackWarn = stat.throwable != null || stat.thread.unexpected
            if (customWarn || callbackWarn) {
                warnCount++
                val log = log
                // messageOf is called only when a logger exists and WARN is loggable.
                if (log != null && log.isLoggable(Log.WARN)) {
                    // A LogMessage result is logged every time, null logs nothing, and any other
                    // result goes through logOnceAtTag.
                    when (val msg1 = log.messageOf(
                        "POS callback %s took %dms on '%s': %s -> %s",
                        name,
                        duration,
                        stat.thread.name,
                        stat,
                        this
                    )) {
                        is LogMessage -> log.logAtTag(log.tag, Log.WARN, msg1)
                        null -> {}
                        else -> log.logOnceAtTag(log.tag, Log.WARN, msg1)
                    }
                }
            }
        }
        return stat
    }

    /**
     * Computed on first use and then kept, so text keeps the statistics of that moment even if
     * record runs later. PUBLICATION lets concurrent first calls each compute, but only one value
     * is kept.
     */
    val text: String by lazy(LazyThreadSafetyMode.PUBLICATION) { formatDescription(this) }
    val json: String by lazy(LazyThreadSafetyMode.PUBLICATION) { toDescriptionText(this, OutputTypes.JSON, false) }

    override fun toString(): String = text

    @Suppress("UNCHECKED_CAST")
    override fun <T> toOutput(
        type: OutputType<T>,
        alternate: Boolean,
        index: Int?,
        logLevel: Int?,
        tag: String?
    ): T {
        return when (OutputUtil.delegate(type)) {
            OutputTypes.STRING -> (if (alternate) formatSummary(this) else text) as T
            OutputTypes.SHORT_STRING -> formatSummary(this) as T
            // The lazy json holds plain, non-alternate output, so it is reused only when frozen
            // and when neither alternate nor a localised type is requested.
            OutputTypes.JSON -> if (alternate || !frozen || type is LocalisedOutputType<*>) toDescriptionText(
                this,
                type as OutputType<String>,
                alternate
            ) as T else json as T
            // Runs the JSON branch with a localised JSON type and then parses that text, so the
            // object has the same fields as the JSON text.
            OutputTypes.JSON_OBJECT -> toOutput(OutputTypes.JSON.localiseType(type), alternate, index, logLevel, tag).let {
                parseJson(
                    it
                )
            } as T
            OutputTypes.CSV -> toText(this, type as OutputType<String>, alternate, index) as T
            OutputTypes.BUNDLE -> toBundle(this, type as OutputType<PersistableBundle>, alternate) as T
            else -> type.outputOrFailure(this, alternate, index, logLevel, tag)
        }
    }

    /**
     * Returns itself typed as the stats interface. Freezing changes which records count, enables
     * map caching and drops the * from the text forms.
     */
    fun freeze(): CallbackStats {
        frozen = true
        return this
    }

    override fun immutable(): Boolean {
        return frozen
    }

    /**
     * Iterates the stored messages in insertion order; without a request source none are kept, so
     * an empty iterator is returned.
     */
    override fun iterator(): Iterator<Message> {
        return callbacks?.iterator() ?: Collections.emptyIterator()
    }
}
