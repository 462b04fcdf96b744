/*
 * Records one callback execution: its id, creation and recording times, the elapsed time, the
 * thread and any throwable, and derives a warn flag from these. The recording time and thread
 * identity are captured in the constructor, so a record reflects the thread and the moment at
 * which it is built. The nested StatFormatter writes the same fields in one shared order into CSV,
 * bundle and JSON builders, and also produces the log line and the short description. toOutput
 * chooses the format from the delegated output type and reuses lazily cached plain text and
 * default JSON where it can.
 */
package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import io.renbeza.client.LocalisedOutputType
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.meta.CallbackStat
import io.renbeza.client.meta.util.Named
import io.renbeza.client.meta.util.ServerTimestamp
import io.renbeza.client.meta.util.describe
import java.util.Date
import kotlin.LazyThreadSafetyMode.PUBLICATION
import kotlin.math.sign

class StatRecord(

    private val statId: Int,
    override val created: Long,
    override val name: String,
    override val resumed: Boolean?,
    threadUnexpected: Boolean,
    disposed: Boolean,
    override val throwable: Throwable? = null

) : CallbackStat, Outputable, Named {

    override val id: Int get() = statId

    override val recorded: Long = System.currentTimeMillis()

    /**
     * Elapsed milliseconds from creation to recording; for example, created 1000 and recorded 1250
     * gives 250, and a created value in the future gives a negative time.
     */
    override val time: Long = recorded - created

    override val thread = ThreadInfo(threadUnexpected)

    /**
     * A false flag is stored as null rather than false.
     */
    override val disposed: Boolean? = if (disposed) true else null

    var isWarnOverride: Boolean = false

        private set

    /**
     * Call this before plainText or jsonText is first read, because both cache output that
     * includes warn.
     */
    fun setWarnOverride(apply: Boolean) {
        isWarnOverride = apply
    }

    /**
     * Any one of these marks the record as a warning: a throwable, the manual override, an
     * unexpected thread, disposal, or running on the main thread.
     */
    override val warn: Boolean get() = throwable != null || isWarnOverride || thread.unexpected || disposed == true || thread.main

    /**
     * PUBLICATION mode lets concurrent first readers each compute the text, but only the first
     * stored value is kept.
     */
    val plainText by lazy(PUBLICATION) { FORMATTER.toLogLine(this) }

    val jsonText by lazy(PUBLICATION) { FORMATTER.toJson(this, OutputTypes.JSON, false) }

    /**
     * Orders by creation time alone, and sign keeps the Int result from overflowing; for example,
     * a difference of 5000000000 ms yields 1.
     */
    override fun compareTo(other: CallbackStat): Int = (created - other.created).sign

    override fun equals(other: Any?): Boolean = when {
        other !is StatRecord -> false
        other === this -> true
        // Name, resumed, throwable and the warn override take no part in equality.
        !(statId == other.statId && thread == other.thread && created == other.created && recorded == other.recorded && time == other.time) -> false
        else -> true
    }

    /**
     * This stays consistent with equals because equal records always share statId.
     */
    override fun hashCode(): Int = statId

    override fun <T : Any?> withIndex(builder: ArgBuilder<T>, alternate: Boolean, index: Int?): ArgBuilder<T>
            = FORMATTER.appendFields(builder, this, alternate, index)

    @Suppress("UNCHECKED_CAST")
    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T {

        // JSON uses the cached text only when the request is neither alternate nor localised.
        // JSON_OBJECT calls back in with a localised JSON type and parses the string it gets.
        return when (OutputUtil.delegate(type)) {
            OutputTypes.STRING -> (if (alternate) FORMATTER.describe(this) else plainText) as T
            OutputTypes.SHORT_STRING -> FORMATTER.describe(this) as T
            OutputTypes.JSON -> (if (alternate || type is LocalisedOutputType) FORMATTER.toJson(this, type as OutputType<String>, alternate) else jsonText) as T
            OutputTypes.JSON_OBJECT -> toOutput(OutputTypes.JSON.localiseType(type), alternate, index, logLevel, tag).parseJson() as T
            OutputTypes.CSV -> FORMATTER.toStringOutput(this, type as OutputType<String>, alternate, index) as T
            OutputTypes.BUNDLE -> FORMATTER.toBundle(this, type as OutputType<PersistableBundle>, alternate) as T
            else -> type.outputOrFailure(this, alternate, index, logLevel, tag)
        }

    }

    override fun toString(): String = plainText

    class ThreadInfo(override val unexpected: Boolean) : CallbackStat.Thread {

        private val threadId: Long
        private val threadName: String

        init {
            // The thread identity comes from whichever thread constructs this object.
            val current = java.lang.Thread.currentThread()
            threadId = current.id
            threadName = current.name
        }

        override val id: Long get() = threadId

        override val name: String get() = threadName

        /**
         * Compared once, at construction, against the main thread id that MainThread holds.
         */
        override val main: Boolean = id == MainThread.instance.mainThreadId

        override fun equals(other: Any?): Boolean = when {
            other !is ThreadInfo -> false
            other === this -> true
            !(threadId == other.threadId && threadName == other.threadName && unexpected == other.unexpected) -> false
            else -> true
        }

        override fun hashCode(): Int = threadId.hashCode()

        override fun toString(): String {
            var s = "$threadId=$threadName"
            // A trailing ! flags an unexpected or main thread, as in 1=main!.
            if (unexpected || main) s += "!"
            return s
        }

    }

    class StatFormatter {

        fun <T> appendFields(builder: ArgBuilder<T>, stat: StatRecord, alternate: Boolean, index: Int? = null): ArgBuilder<T> {
            // callbackIdName is added only when the formatted id differs from the plain number.
            return builder.append("name", stat.name)
                    .append("callbackId", stat.id)
                    .appendIf("callbackIdName", CallbackIdHelper.format(stat.id)) { s -> s != stat.id.toString() }
                    .append("resumed", stat.resumed, withClass = true)
                    .append("created", Date(stat.created), alternate = alternate)
                    .append("recorded", Date(stat.recorded), alternate = alternate)
                    .append("disposed", stat.disposed, withClass = false)
                    .append("time", stat.time)
                    .append("thread", stat.thread)
                    .append("throwable", stat.throwable, false, alternate)
                    .append("warn", stat.warn)
        }

        fun toStringOutput(stat: StatRecord, type: OutputType<String>, alternate: Boolean, index: Int?): String = appendFields(CsvOutput(type, index), stat, alternate, index).build()

        fun toBundle(stat: StatRecord, type: OutputType<PersistableBundle>, alternate: Boolean): PersistableBundle {
            return appendFields(BundleOutput(type), stat, alternate).build()
        }

        fun toJson(stat: StatRecord, type: OutputType<String>, alternate: Boolean): String = appendFields(StringOutput(type), stat, alternate).build()

        fun toLogLine(stat: StatRecord): String {
            // A ! after the name flags a warning, and a ! after the time flags the manual
            // override; a time of 250 becomes 250!.
            val name = if (stat.warn) "${stat.name}!" else stat.name
            val callbackId = CallbackIdHelper.format(stat.id, true)
            val exec: Any = if (stat.isWarnOverride) "${stat.time}!" else stat.time
            val extra = arrayOf<Any?>(callbackId, exec, ServerTimestamp.FORMATTER.format(stat.created), ServerTimestamp.FORMATTER.format(stat.recorded), stat.thread, stat.throwable)
            return stat.describe(name, extra, stat.warn)
        }

        /**
         * Example: name load, id 7, created 1000, recorded 1250 and no warning gives
         * load:7=[1000-1250]=250ms.
         */
        fun describe(stat: StatRecord): String = "${if (stat.warn) "${stat.name}!" else stat.name}:${stat.id}=[${stat.created}-${stat.recorded}]=${stat.time}ms"

    }

    companion object {

        /**
         * One formatter is shared by all records, since StatFormatter holds no state.
         */
        val FORMATTER = StatFormatter()

    }

}
