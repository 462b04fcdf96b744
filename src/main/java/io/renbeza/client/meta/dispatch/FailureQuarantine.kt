/*
 * Tracks failures per result code, raises their severity when a code repeats too fast, and turns
 * failures of severity 200 or more into a timed quarantine. register counts each failure in its
 * code's CodeHistory and may add 200 to its severity. It then hands the failure to
 * applyQuarantine, which folds it into the shared quarantines time point. quarantine later reads
 * how long the current quarantine has run. It then either returns a fresh code-250 entry chained
 * to the current one, or clears the points to lift the quarantine. All state lives in this
 * singleton and is also written out through the IndexedOutput formats.
 */
package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import android.util.Log
import io.renbeza.client.FailureException
import io.renbeza.client.FailureUtil
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.Tier
import io.renbeza.client.meta.codes.toErrorResult
import io.renbeza.client.meta.logging.TaggedLogger
import io.renbeza.client.meta.util.MutableTimePoint
import io.renbeza.client.meta.util.ServerTimestamp
import io.renbeza.client.meta.util.describe
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Keeps track of failures and enforces quarantine periods when failures repeat.
 */
internal object FailureQuarantine : IndexedOutput {

    /**
     * Per-code histories, created on the first registration of a code and never removed here; they
     * are also written out as "failures".
     */
    private val entries = ConcurrentHashMap<ResultCode, CodeHistory>(16)
    /**
     * Time of the latest register call; null until the first one.
     */
    private var lastTime: Long? = null

    /**
     * Holds the current quarantine entry with its start time and repetition count, which
     * quarantine and quarantineEnd read.
     */
    private val quarantines = MutableTimePoint<QuarantineEntry>()

    fun asException(entry: QuarantineEntry): FailureException {
        return entry.failure.asFailureException(null)
    }

    private val client: DefaultClient?
        get() = ClientRegistry.client

    fun applyQuarantine(failure: FailureImpl, capabilities: RenbezaCapabilities?): FailureImpl {

        // only failures of severity 200 and above can enforce a quarantine
        if (failure.severity >= 200) {

            // The callback relates the new entry to the one already held. If the new failure has
            // code 250 or a local origin, or the earlier one is non-local, the earlier entry only
            // receives the capabilities and the callback answers true. Otherwise the new entry
            // takes the earlier one as its cause, inherits its capabilities and the callback
            // answers false. With no earlier entry the third test fails, so a first non-local,
            // non-250 failure takes the second path.
            val updated = quarantines.update(QuarantineEntry(failure, capabilities)) { before, after ->

                if (after?.failure?.code == 250 ||
                    after?.failure?.origin?.local == true ||
                    before?.failure?.origin?.local == false) {
                    before?.propagateCapabilities(capabilities)
                    true
                } else {
                    after?.cause = before
                    after?.propagateCapabilities(before?.getCapabilities() ?: capabilities)
                    false
                }
            }

            // A non-null result is formatted as the quarantine start time, and the whole state is
            // then logged as JSON.
            if (updated != null) {
                logger?.e(
                    "Quarantine enforced within [%s, %s]",
                    ServerTimestamp.format(updated),
                    quarantineEnd?.let(ServerTimestamp::format) ?: "?"
                )

                logger?.w(toOutput(OutputTypes.JSON))
            }
        }

        return failure
    }

    /**
     * Null unless a client is registered and its stat log accepts INFO, so every log call in this
     * object is skipped otherwise.
     */
    private val logger: TaggedLogger?
        get() = client?.let { client ->
            client.statLog?.takeIf { it.isLoggable(Log.INFO) }
        }

    /** the quarantine period for the given number of failures: half the count in minutes, between 1 and 30 */
    private fun backoffDuration(count: Int, unit: TimeUnit = TimeUnit.MILLISECONDS): Long =
        unit.convert(
            /* minutes   */ (count / 2).coerceAtLeast(1).coerceAtMost(30).toLong(),
            /* unit      */ TimeUnit.MINUTES
        )

    /** records inbound failure exception */
    fun recordFailure(exception: FailureException, capabilities: RenbezaCapabilities?) = exception.also {
        // The cast throws ClassCastException if the exception's failure is not a FailureImpl;
        // otherwise the exception itself is returned unchanged.
        applyQuarantine(exception.failure as FailureImpl, capabilities)
    }

    /** gets the recorded history of the given code */
    fun getEntry(code: ResultCode): CodeHistory? = entries[code]

    /**
     * Registers a failure, raises its severity by 200 when its code repeats too often within a span,
     * and applies any quarantine for it.
     */
    fun register(failure: FailureImpl, internal: Boolean, time: Long = System.currentTimeMillis(), capabilities: RenbezaCapabilities?): CodeHistory {

        val codes = failure.codes
        val rc = codes.code

        // Set before any early return, so codes skipped below still update the recorded time.
        lastTime = time

        // One history per code; the first failure of a code sets its start time.
        val stats = entries.getOrPut(rc) { CodeHistory(time, rc) }

        // Counted for every code, including those that return right after.
        stats.count(codes.detailedCode)

        // only local codes and codes 430 and 999 go on to severity and quarantine handling
        if (!rc.origin.local && rc.code != 430 && rc.code != 999) {
            // Non-local codes other than 430 and 999 stop here, with no escalation and no
            // quarantine, whatever their severity.
            return stats
        }

        // Failures already at 200 or more skip escalation and go straight to applyQuarantine.
        if (failure.severity < 200) {

            // Each code gets a span in minutes to summarize, a threshold the elapsed value must
            // stay under, and a repetition count that must be exceeded. A span of 0 turns
            // escalation off.
            val (span, threshold, repetition) = when (rc.code) {
                10, 200 -> Triple(30L, 30_000L, 1)
                120 -> Triple(30L, 20_000L, 3)
                310, 315 -> Triple(15L, 10_000L, 5)
                320, 330 -> Triple(5L, 10_000L, 10)
                410 -> {
                    val root = FailureUtil.rootCause(failure)
                    // 410 escalates only for a non-internal call whose root cause is non-local
                    // with detailed code 65.
                    if (!internal && root?.origin?.local == false && root?.detailedCode == 65) {
                        Triple(10L, 20_000L, 4)
                    } else {
                        Triple(0L, 0L, 0)
                    }
                }
                430 -> Triple(3L, 12_000L, 5)
                999 -> Triple(5L, 10_000L, 2)
                else -> Triple(0L, 0L, 0)
            }

            // Codes left at span 0, including every unlisted code, keep their severity.
            if (span > 0) {

                val (_, elapsed, count) = stats.summarize(
                    span,
                    TimeUnit.MINUTES
                )

                // Example for 430: 6 occurrences in the 3-minute summary with an elapsed value of
                // 8_000 (under 12_000) add 200, lifting a severity of 100 to 300, so
                // applyQuarantine acts on it.
                val amount =
                    if (count > repetition && elapsed < threshold) 200 else 0

                failure.severity += amount
            }
        }

        // Runs even without escalation, so a failure that arrived at 200 or more still enters
        // quarantine.
        applyQuarantine(failure, capabilities)

        return stats
    }

    /**
     * Returns the entry to use while the current quarantine runs, or null once its backoff has
     * passed, which also clears the quarantine.
     */
    fun quarantine(detailedCode: Int): QuarantineEntry? {
        return withQuarantine { elapsed, entry, count ->

            val backoff = backoffDuration(count, TimeUnit.MINUTES)

            // The backoff is half the repetitions in minutes, clamped to 1..30. Example: 5
            // repetitions give 2 minutes, so an elapsed value of 1 yields an entry and 2 lifts the
            // quarantine.
            if (elapsed < backoff) {

                val last = entry?.failure
                val root = FailureUtil.rootCause(last)
                val detail = root as? FailureImpl

                val message = "quarantined for ${backoff}m ($count)" +
                    if (detail?.message != null) " - last failure: ${detail.message}" else ""

                // The new failure has code 250 and carries the caller's detailed code, or the root
                // cause's error result if that code does not resolve. It keeps the last origin
                // (local if none) and a severity of at least 200.
                val failure = FailureImpl(
                    code = FailureSupport.codeOrNull(250),
                    detailedCode = FailureSupport.codeOrNull(detailedCode)
                        ?: detail?.toErrorResult()
                        ?: FailureSupport.codeOrNull(detailedCode),
                    origin = last?.origin ?: Tier.LOCAL,
                    severity = (last?.severity ?: 200).coerceAtLeast(200),
                    message = message,
                    cause = detail?.asFailureException()
                )

                // Prefers capabilities found along the entry chain, else the client's current
                // state.
                val capabilities = entry?.getCapabilities() ?: client?.clientManager?.currentState

                // The current entry becomes the cause, so repeated checks build a chain.
                QuarantineEntry(failure, capabilities, entry)
            } else {
                null // lifts the quarantine
            }
        }
    }

    /**
     * Runs block against the current point with elapsed minutes. A null answer clears the points
     * and logs the lift, so callers only decide and do not clean up.
     */
    private fun withQuarantine(block: (elapsed: Long, entry: QuarantineEntry?, repetitions: Int) -> QuarantineEntry?): QuarantineEntry? {

        return quarantines.applyElapsed(TimeUnit.MINUTES) { points, time, elapsed, ref, repetitions ->

            val next = block(elapsed, ref, repetitions)

            if (next == null) {
                points.clear(true)

                logger?.i("Quarantine enforced from %s lifted after %dm", ServerTimestamp.format(time), elapsed)
            }

            next
        }
    }

    /**
     * Start time plus the backoff for the current repetition count, in milliseconds; used only for
     * logging and output.
     */
    private val quarantineEnd: Long?
        get() = quarantines.applyElapsed(TimeUnit.MILLISECONDS) { _, time, _, _, repetitions ->
            val backoff = backoffDuration(repetitions, TimeUnit.MILLISECONDS)
            time + backoff
        }


    /**
     * The state changes with every register and quarantine call.
     */
    override fun immutable() = false


    override fun <T> withIndex(builder: OutputBuilder<T>, alternate: Boolean, index: Int?): OutputBuilder<T> {
        return writeStats(builder, this, alternate, index)
    }

    /**
     * Both this object and stats are read here; they are the same singleton.
     */
    private fun <T> writeStats(builder: OutputBuilder<T>, stats: FailureQuarantine, alternate: Boolean, index: Int? = null): OutputBuilder<T> {
        return builder
            .put("recorded", lastTime?.let { Date(it) }, alternate = alternate)
            .put("quarantinedUntil", stats.quarantineEnd?.let { Date(it) }, false, alternate)
            .put("failure", quarantines.current()?.failure, false, alternate)
            .put("failures", entries, alternate = alternate)
    }

    private fun bundle(stats: FailureQuarantine, type: OutputType<PersistableBundle>, alternate: Boolean): PersistableBundle {
        return writeStats(BundleMapper(type), stats, alternate).build()
    }

    private fun json(stats: FailureQuarantine, type: OutputType<String>, alternate: Boolean): String {
        return writeStats(JsonMapper(type), stats, alternate).build()
    }

    /**
     * Only the CSV form uses the index, passing it both to the mapper and to writeStats.
     */
    private fun csv(stats: FailureQuarantine, type: OutputType<String>, alternate: Boolean, index: Int?): String {
        return writeStats(CsvMapper(type, index), stats, alternate, index).build()
    }

    private fun describeStats(stats: FailureQuarantine, alternate: Boolean): String {
        // The alternate form is the short string.
        if (alternate) {
            return shortString(stats)
        }

        val end = stats.quarantineEnd
        val recorded = lastTime?.let(ServerTimestamp::format)
        val until = end?.let(ServerTimestamp::format)

        // Recorded time, quarantine end, current entry and code histories are described together.
        return describe(this, arrayOf<Any?>(recorded, until, quarantines.current(), entries), end != null)
    }

    private fun shortString(stats: FailureQuarantine): String {
        val recorded = lastTime?.let(ServerTimestamp::format)
        val until = quarantineEnd?.let(ServerTimestamp::format)

        // Example: with a recorded time and no quarantine end the result reads "<recorded> -
        // [codes]".
        val prefix = when {
            recorded != null && until != null -> "$recorded: $until - "
            recorded != null -> "$recorded - "
            until != null -> "$until - "
            else -> ""
        }

        return prefix + entries.keys.toString()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T {
        // Dispatch uses the delegate of the requested type; unmatched types go to defaultOutput.
        return when (OutputUtil.delegate(type)) {
            OutputTypes.STRING -> describeStats(this, alternate) as T
            OutputTypes.SHORT_STRING -> shortString(this) as T
            OutputTypes.JSON -> json(this, type as OutputType<String>, alternate) as T
            // The JSON object is built by first producing the JSON string and converting it.
            OutputTypes.JSON_OBJECT -> toJsonObject(toOutput(jsonTypeOf(OutputTypes.JSON, type), alternate, index, logLevel, tag)) as T
            OutputTypes.CSV -> csv(this, type as OutputType<String>, alternate, index) as T
            OutputTypes.BUNDLE -> bundle(this, type as OutputType<PersistableBundle>, alternate) as T
            else -> defaultOutput(type, this, alternate, index, logLevel, tag)
        }
    }

    override fun toString() = describeStats(this, false)


    /**
     * Equality and hash use only the failure, so capabilities and cause do not affect matching.
     */
    class QuarantineEntry(
        val failure: FailureImpl,
        @Volatile private var capabilities: RenbezaCapabilities?,
        var cause: QuarantineEntry? = null
    ) {
        // the capabilities found deepest in the cause chain, else this entry's own
        fun getCapabilities(): RenbezaCapabilities? {
            // The deepest cause with capabilities wins over this entry's own.
            return cause?.getCapabilities() ?: capabilities
        }

        // fills in the given capabilities on this entry and its causes where they are missing
        fun propagateCapabilities(capabilities: RenbezaCapabilities?) {
            // Never overwrites capabilities that are already set.
            if (this.capabilities == null && capabilities != null) {
                this.capabilities = capabilities
            }
            // The same capabilities go down the whole cause chain.
            cause?.propagateCapabilities(capabilities)
        }

        override fun equals(other: Any?) = other is QuarantineEntry && when {
            other === this -> true
            else -> failure == other.failure
        }

        override fun hashCode() = failure.hashCode()

        override fun toString() = describe(this, arrayOf<Any?>(failure, getCapabilities()), true)
    }
}
