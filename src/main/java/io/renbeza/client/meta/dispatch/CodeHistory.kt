/*
 * Tracks how often one result code has been recorded, keeping recent timestamps both overall and
 * per detailed code, and renders that history as text, CSV, JSON, JSON object or a persistable
 * bundle. recordCode is the only writer: under one lock it pushes the same timestamp onto the
 * per-detail list and the overall list, then updates the recorded time and running total. Readers
 * either hold the lock briefly to copy or format the lists, or read the volatile fields directly.
 * summarize condenses the overall list into a count and an average gap, which fill adds to each
 * structured output.
 */
package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import io.renbeza.client.Failures
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.meta.util.ServerTimestamp
import io.renbeza.client.meta.util.toFieldString
import java.util.Date
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * Equality and hashing use only code, so two histories for the same code count as equal whatever
 * their recordings.
 */
internal class CodeHistory(
        val created: Long,
        val code: ResultCode,
) : IndexedOutput {

    // overall latest + total
    @Volatile var recorded: Long = created
    /**
     * Counts every recordCode call, unlike count, which only reflects the timestamps still
     * retained after trimming.
     */
    @Volatile var total = 0

    // recordings
    private val lock = Any()
    private val recordings = LinkedList<Long>()
    /**
     * Insertion-ordered, so detailed codes are output in the order they were first recorded; each
     * list is newest first.
     */
    private val detailedRecordings = LinkedHashMap<ResultCode, LinkedList<Long>>(4)

    val count get() = recordings.size

    private companion object {

        // adds the newest recording first, then drops the oldest ones beyond max or older than 4 hours
        fun addRecording(recorded: Long, recordings: LinkedList<Long>, max: Int = 32): LinkedList<Long> {
            recordings.addFirst(recorded)
            var now = System.currentTimeMillis()
            val cutOff = now - TimeUnit.HOURS.toMillis(4)
            // Because the test is size >= max, at most max - 1 entries remain, e.g. 31 by default
            // or 7 for detailed lists; an empty list makes peekLast null, treated as now, so the
            // loop stops.
            while (recordings.size >= max || (recordings.peekLast() ?: now) < cutOff) recordings.removeLast()
            return recordings
        }

        fun toText(stat: CodeHistory, alternate: Boolean): String {
            if (alternate) {
                return describe(stat)
            }
            // Formats every field, including both lists, while holding the lock so the lists
            // cannot change mid-format.
            return synchronized(stat.lock) { stat.toFieldString(stat.code, stat.created, stat.recorded, stat.recordings.size, stat.total, stat.recordings, stat.detailedRecordings) }
        }

        fun toBundle(stat: CodeHistory, type: OutputType<PersistableBundle>, alternate: Boolean): PersistableBundle {
            return fill(BundleOutputBuilder(type), stat, alternate).build()
        }

        fun toCsv(stat: CodeHistory, type: OutputType<String>, alternate: Boolean, index: Int?): String {
            return fill(CsvOutputBuilder(type, index), stat, alternate, index).build()
        }

        fun toJson(stat: CodeHistory, type: OutputType<String>, alternate: Boolean): String {
            return fill(JsonOutputBuilder(type), stat, alternate).build()
        }

        fun <T> fill(builder: OutputBuilder<T>, stat: CodeHistory, alternate: Boolean, index: Int? = null): OutputBuilder<T> {
            // maxAge 60 with the default unit of minutes gives the average gap and count over the
            // last hour; the latest-recorded value is discarded.
            val (_, frequencyLastHour, countLastHour) = stat.summarize(60)
            // Copies both lists under the lock so the builder calls below run on snapshots without
            // holding it.
            val (recordings, detailedRecordings) = synchronized(stat.lock) {
                stat.recordings.toList() to stat.detailedRecordings.mapValues { it.value.toList() }
            }
            return builder
                    .append("code", stat.code)
                    .appendIf("codeName", Failures.describeFailureCode(stat.code)) { stat.code.hasName && it != stat.code.toString() }
                    .append("count", stat.count)
                    .append("total", stat.total)
                    .append("created", Date(stat.created), alternate = alternate)
                    .append("recorded", Date(stat.recorded), alternate = alternate)
                    .append("frequencyLastHour", frequencyLastHour)
                    .append("countLastHour", countLastHour)
                    .append("recordings", recordings.map { Date(it) }, alternate = alternate)
                    .append("detailedCodes", detailedRecordings.map { (key, value) ->
                        builder.copyBuilder()
                                .append("detailedCode", key)
                                .apply { if (key != null) appendIf("detailedCodeName", ErrorCodes.describeDetail(stat.code.code, key.code)) { key.hasName && it != key.toString() } }
                                .append("recordings", value.map { ServerTimestamp.FORMATTER.format(it) }, alternate = alternate)
                    }, alternate = alternate)
        }

        fun describe(stat: CodeHistory): String {
            return synchronized(stat.lock) { "${stat.code} = ${stat.count}/${stat.total} => ${stat.detailedRecordings}" }
        }
    }

    /**
     * Walks recordings newest first, summing the gap from now to the newest and then between
     * neighbours; the first timestamp older than the cutoff is still counted before stopping. With
     * now 100000 and recordings 90000, 70000, gaps are 10000 and 20000, giving 15000 ms and count
     * 2.
     */
    fun summarize(maxAge: Long = 30, unit: TimeUnit = TimeUnit.MINUTES): Triple<Long?, Long, Int> {
        var count = 0
        var frequency = 0L
        var now = System.currentTimeMillis()
        val cutOff = now - unit.toMillis(maxAge)
        val recorded = recorded
        synchronized(lock) {
            for (timestamp in recordings) {
                frequency += now - timestamp
                now = timestamp
                count += 1
                if (timestamp < cutOff) break
            }
        }
        // note: null when no result in active period; max frequency when zero results
        return Triple(if (recorded < cutOff) null else recorded, if (count == 0) Long.MAX_VALUE else frequency / count, count)
    }

    fun recordCode(detailedCode: ResultCode) {
        val now = System.currentTimeMillis()
        synchronized(lock) {
            // Detailed lists are capped at 8 and the overall list at the default 32; both receive
            // the same timestamp.
            addRecording(now, detailedRecordings.getOrPut(detailedCode) { LinkedList() }, max = 8)
            addRecording(now, recordings)
            recorded = now
            total += 1
        }
    }

    // basics

    override fun equals(other: Any?) = if (other !is CodeHistory) false else other === this || code == other.code

    override fun hashCode() = code.hashCode()

    override fun toString() = describe(this)

    // output

    override fun immutable() = false

    override fun <T> withIndex(builder: OutputBuilder<T>, alternate: Boolean, index: Int?): OutputBuilder<T> {
        return fill(builder, this, alternate, index)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T {
        // JSON_OBJECT re-enters toOutput with a JSON type derived from the requested one and
        // converts that string; unmatched types use the type's default output.
        return when (OutputUtil.delegate(type)) {
            OutputTypes.STRING -> toText(this, alternate) as T
            OutputTypes.SHORT_STRING -> describe(this) as T
            OutputTypes.JSON -> toJson(this, type as OutputType<String>, alternate) as T
            OutputTypes.JSON_OBJECT -> toOutput(OutputTypes.JSON.derivedFrom(type), alternate, index, logLevel, tag).toJsonObject() as T
            OutputTypes.CSV -> toCsv(this, type as OutputType<String>, alternate, index) as T
            OutputTypes.BUNDLE -> toBundle(this, type as OutputType<PersistableBundle>, alternate) as T
            else -> type.defaultOutput(this, alternate, index, logLevel, tag)
        }
    }
}
