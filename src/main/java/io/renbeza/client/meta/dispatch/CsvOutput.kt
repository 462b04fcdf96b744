/*
 * Serialises values into a single CSV data row held in buffer, while lines collects the matching
 * column names so buildResult can put a header row in front of it. writeValue dispatches on the
 * runtime type and flattens structured values into several cells named name.field. The first cell
 * of each value takes the caller's prefix and the rest take separator. Collections and arrays
 * become cells joined by collSeparator. Nested outputs are written into a child CsvOutput whose
 * text and qualified column names are merged back into the parent. appendValue is the entry point:
 * it wraps writeValue in writeWithRetry, so a ConcurrentModificationException rolls back the
 * partial row and writes it once more.
 */
package io.renbeza.client.meta.dispatch

import android.content.ComponentName
import android.os.PersistableBundle
import io.renbeza.client.ClientUtil
import io.renbeza.client.Output
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.CancellationPolicy
import io.renbeza.client.domain.CardToken
import io.renbeza.client.domain.Country
import io.renbeza.client.domain.LoyaltyPolicy
import io.renbeza.client.domain.RefundPolicy
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Tip
import io.renbeza.client.meta.format2.FieldValues
import io.renbeza.client.meta.terminal.LoyaltyTokenData
import io.renbeza.client.meta.terminal.ReceiptTokenData
import io.renbeza.client.meta.terminal.SimpleAcquirer
import io.renbeza.client.meta.util.Named
import io.renbeza.client.meta.util.ServerTimestamp
import java.util.ConcurrentModificationException
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * headers decides whether buildResult emits the sep= line and the column-name line; rootName, when
 * set, is joined with a dot in front of every column name this builder records.
 */
class CsvOutput internal constructor(
    type: OutputType<String>,
    val separator: String,
    val collSeparator: String,
    val headers: Boolean,
    val rootName: String?,
) : OutputBuilder<String>(OutputTypes.CSV, type) {

    /**
     * Data row text: quoted cells with their prefixes, appended in write order and only ever
     * truncated by writeWithRetry.
     */
    val buffer = StringBuilder()
    /**
     * Column names, qualified by rootName, one per named cell; unnamed cells such as later
     * collection items add text to buffer but no entry here.
     */
    val lines: MutableList<String> = mutableListOf()

    /**
     * Only the first index (null or 0) writes a header, so index 3, for example, gives headers
     * false; the Char separators become one-character strings.
     */
    constructor(
        type: OutputType<String> = OutputTypes.CSV,
        index: Int?,
        separator: Char = ',',
        collSeparator: Char = '|',
    ) : this(
        type,
        separator.toString(),
        collSeparator.toString(),
        index == null || index == 0,
        null
    )

    /**
     * Child builder sharing the parent's separators; it never writes headers and uses name as its
     * rootName, so its column names come out already qualified.
     */
    constructor(builder: CsvOutput, name: String?) : this(
        builder.outputType(),
        builder.separator,
        builder.collSeparator,
        false,
        name
    )

    /**
     * Rejecting equal separators keeps collection items, joined by collSeparator, apart from
     * columns, joined by separator.
     */
    init {
        checkSeparator("sep", separator)
        checkSeparator("coll", collSeparator)
        if (separator == collSeparator) {
            throw attachContext(IllegalArgumentException("sep = <$separator> != coll: <$collSeparator>", null), ErrorContext.current())
        }
    }

    fun checkSeparator(name: String, separator: String) {
        // The double quote is rejected because writeCell wraps every cell in it; '#' and '=' are
        // rejected as well.
        if (separator == "\"" || separator == "#" || separator == "=") {
            throw attachContext(IllegalArgumentException("$name != <$separator>", null), ErrorContext.current())
        }
    }

    /**
     * With rootName "a" and name "b" the child's rootName is "a.b"; a null name gives a child with
     * no rootName. When output is given, its withIndex receives the child before the child is
     * returned.
     */
    fun nested(name: String?, output: IndexedOutput?, alternate: Boolean, index: Int?): CsvOutput {
        val nestedName = name?.let { nestedName -> if (rootName != null) "$rootName.$nestedName" else nestedName }
        return CsvOutput(this, nestedName).also { nestedOutput ->
            output?.withIndex(nestedOutput, alternate, index)
        }
    }

    /**
     * Branches are tried in order, so IndexedOutput and CsvOutput match before the generic Output,
     * and the domain types match before Named, Enum and Collection; anything unmatched becomes a
     * single cell in the else branch. Nested fields pass ifNull false, so a null field writes
     * neither a cell nor a column name.
     */
    fun writeValue(name: String?, value: Any?, prefix: String?, ifNull: Boolean, alternate: Boolean, index: Int?) {
        when (value) {

            is IndexedOutput -> {
                // The nested builder already qualifies its own column names, so it is
                // re-dispatched with a null name to avoid adding the prefix twice.
                return writeValue(null, nested(name, value, false, index), prefix, false, alternate, index)
            }

            is CsvOutput -> {
                // The child's built text goes after prefix, and its column names are copied in
                // order, each prefixed with the qualified name when one is given.
                buffer.append(prefix).append(value.build())
                val valueName = name?.let { valueName -> if (rootName != null) "$rootName.$valueName" else valueName }
                if (valueName != null) {
                    value.lines.forEach { lineName -> lines.add("$valueName.$lineName") }
                } else {
                    lines.addAll(value.lines)
                }
                return
            }

            is Output -> {
                writeCell(name, prefix, value.toOutput(outputType(), alternate, index))
                return
            }

            is Throwable -> {
                writeCell(name, prefix, value.toString())
                return
            }

            is Country -> {
                writeCell("$name.alpha2", prefix, value.alpha2)
                writeCell("$name.alpha3", separator, value.alpha3)
                writeCell("$name.numeric", separator, value.numeric)
                writeValue("$name.language", value.language, separator, false, false, null)
                // The elvis return skips the display cell and its column name whenever
                // formatCountry yields null; the branches below use the same pattern.
                writeCell("$name.display", separator, formatCountry(value) ?: return)
                return
            }

            is Currency -> {
                writeCell("$name.code", prefix, value.currencyCode)
                writeCell("$name.numeric", separator, value.numericCode)
                writeCell("$name.display", separator, formatCurrency(value) ?: return)
                return
            }

            is Date -> {
                writeCell("$name.time", prefix, value.time)
                // One Date yields up to four columns: epoch milliseconds, the ServerTimestamp
                // formatter's text, Date.toString in the default zone, and the optional display
                // text.
                writeCell("$name.timeUtc", separator, ServerTimestamp.FORMATTER.format(value))
                writeCell("$name.timeLocal", separator, value.toString())
                writeCell("$name.display", separator, formatDate(value) ?: return)
                return
            }

            is TimeZone -> {
                writeCell("$name.id", prefix, value.id)
                writeCell("$name.observesDaylightTime", separator, value.observesDaylightTime())
                writeCell("$name.display", separator, formatTimeZone(value) ?: return)
                return
            }

            is Amount -> {
                writeCell("$name.value", prefix, value.minor)
                writeValue("$name.currency", value.currency, separator, false, false, null)
                writeCell("$name.display", separator, formatAmount(value) ?: return)
                return
            }

            is Tip -> {
                writeValue("$name.amount", value.amount, prefix, false, false, null)
                writeCell("$name.employeeReference", separator, value.employeeReference)
                return
            }

            is SimpleAcquirer -> {
                writeCell("$name.processor", prefix, value.processor)
                writeCell("$name.name", separator, value.name)
                writeCell("$name.acquirerTerminalId", separator, ClientUtil.nullIfNotAvailable(value.acquirerTerminalId))
                writeCell("$name.acquirerStoreId", separator, ClientUtil.nullIfNotAvailable(value.acquirerStoreId))
                writeCell("$name.id", separator, ClientUtil.nullIfNotAvailable(value.id))
                return
            }

            is LoyaltyPolicy -> {
                writeCell("$name.supported", prefix, value.supported)
                return
            }

            is RefundPolicy -> {
                writeCell("$name.linked", prefix, value.linked)
                return
            }

            is CancellationPolicy -> {
                writeCell("$name.latest", prefix, value.latest)
                writeCell("$name.interval", separator, value.interval)
                writeValue("$name.deadline", value.deadline, separator, false, false, null)
                return
            }

            is CancellationPolicy.Deadline -> {
                writeCell("$name.hour", prefix, value.hour)
                writeCell("$name.minute", separator, value.minute)
                return
            }

            is ChunkList.Chunk -> {
                writeCell("$name.chunk", prefix, value.chunk)
                writeCell("$name.start", separator, value.start)
                writeCell("$name.end", separator, value.end)
                writeCell("$name.last", separator, value.last)
                writeCell("$name.capped", separator, value.capped)
                return
            }

            is Locale -> {
                writeCell("$name.country", prefix, value.country)
                writeCell("$name.language", separator, value.language)
                return
            }

            is FieldValues.FieldValue -> {
                writeCell("$name.name", prefix, value.localisedName)
                writeCell("$name.value", separator, value.localisedValue)
                return
            }

            is LoyaltyTokenData -> {
                writeCell("$name.token", prefix, value.token)
                writeCell("$name.partialPan", separator, value.partialPan)
                writeValue("$name.scheme", value.scheme, separator, false, false, null)
                writeValue("$name.aid", value.aid, separator, false, false, null)
                return
            }

            is ReceiptTokenData -> {
                writeCell("$name.token", prefix, value.token)
                writeValue("$name.scheme", value.scheme, separator, false, false, null)
                return
            }

            is CardToken -> {
                writeCell("$name.token", prefix, value.token)
                writeValue("$name.paymentServiceProvider", value.provider, separator, false, false, null)
                return
            }

            is Scheme -> {
                writeCell("$name.id", prefix, value.id)
                writeCell("$name.name", separator, value.name)
                return
            }

            is ServerTimestamp -> {
                // Each of the three times is expanded through the Date branch, so together they
                // add up to twelve columns before the time zone and skew.
                writeValue("$name.server", Date(value.serverTime), prefix, false, false, null)
                writeValue("$name.device", Date(value.deviceTime), separator, false, false, null)
                writeValue("$name.estimated", Date(value.toServerTime()), separator, false, false, null)
                writeValue("$name.timeZone", value.timeZone, separator, false, false, null)
                writeCell("$name.skew", separator, value.skew())
                return
            }

            is Pair<*, *> -> {
                writeValue("$name.name", value.first, prefix, false, false, null)
                writeValue("$name.value", value.second, separator, false, false, null)
                return
            }

            is ComponentName -> {
                writeCell("$name.packageName", prefix, value.packageName)
                writeCell("$name.className", separator, value.className)
                return
            }

            is RenbezaTargetApp -> {
                writeCell("$name.packageName", prefix, value.packageName)
                writeCell("$name.name", separator, value.name)
                writeCell("$name.variant", separator, value.variant)
                writeCell("$name.target", separator, value.target)
                writeCell("$name.app", separator, value.app)
                return
            }

            is Named -> {
                return writeCell(name, prefix, value.name)
            }

            is Enum<*> -> {
                return writeCell(name, prefix, value.name)
            }

            is Class<*> -> {
                return writeCell(name, prefix, value.name)
            }

            is Collection<*> -> {
                writeItems(name, value, prefix, alternate)
                return
            }

            is Array<*> -> {
                writeItems(name, value.asList(), prefix, alternate)
                return
            }

            is IntArray -> {
                writeItems(name, value.asList(), prefix, alternate)
                return
            }

            is LongArray -> {
                writeItems(name, value.asList(), prefix, alternate)
                return
            }

            is ByteArray -> {
                writeItems(name, value.asList(), prefix, alternate)
                return
            }

            is ShortArray -> {
                writeItems(name, value.asList(), prefix, alternate)
                return
            }

            is DoubleArray -> {
                writeItems(name, value.asList(), prefix, alternate)
                return
            }

            is CharArray -> {
                writeItems(name, value.asList(), prefix, alternate)
                return
            }

            is BooleanArray -> {
                writeItems(name, value.asList(), prefix, alternate)
                return
            }

            is Map<*, *> -> {
                writeItems(name, value.entries, prefix, alternate)
                return
            }

            is PersistableBundle -> {
                // Entries are keyed by bundle key and carry the bundle value as the entry value,
                // as for a map.
                writeItems(name, value.keySet().associate { key -> key to value[key] }.entries, prefix, alternate)
                return
            }

            null -> {
                // Only top-level callers can ask for an explicit "null" cell; that cell is still
                // named, so the header stays aligned with the row.
                if (ifNull) writeCell(name, prefix, "null")
                return
            }

            else -> {
                // Any other value, strings and numbers included, becomes one cell through toString
                // in writeCell.
                writeCell(name, prefix, value)
                return
            }

        }
    }

    /**
     * Only the first item keeps the caller's name and prefix; later items get collSeparator and no
     * name. For [1, 2, 3] named ids with prefix "," this writes ,"1"|"2"|"3" and one column ids.
     * An empty iterable writes nothing, not even the prefix.
     */
    fun writeItems(name: String?, value: Iterable<Any?>, prefix: String?, alternate: Boolean) {
        value.forEachIndexed { index, item ->
            writeValue(name?.takeIf { index == 0 }, item, if (index == 0) prefix else collSeparator, false, alternate, index)
        }
    }

    /**
     * Always puts separator first, unlike appendValue, which omits it when level() returns 0.
     */
    fun writeField(name: String?, value: Any?) {
        writeCell(name, separator, value)
    }

    /**
     * The prefix is written even for a null value, which leaves an empty cell. Control characters
     * become spaces, runs of whitespace collapse, the text is trimmed and quotes are doubled: a, a
     * newline, two spaces and "b" is written as "a ""b""".
     */
    fun writeCell(name: String?, prefix: String?, value: Any?) {
        buffer.append(prefix)
        if (value != null) {
            buffer.append('"').append(value.toString().replace(Regex("\n|\r|\t|\b"), " ").replace(Regex("\\s+"), " ").trim().replace("\"", "\"\"")).append('"')
        }
        if (name != null) {
            lines.add(if (rootName == null) name else "$rootName.$name")
        }
    }

    // On a concurrent modification the partial output is rolled back to the given indexes and written once more.
    fun writeWithRetry(
        name: String?,
        value: Any?,
        prefix: String?,
        ifNull: Boolean,
        alternate: Boolean,
        retry: Boolean,
        indexes: Pair<Int, Int>,
    ): Boolean {
        // Sum of column-name count and text length; writing only appends, so any change means
        // something was written.
        val originalCount = lines.count() + buffer.length
        try {
            writeValue(name, value, prefix, ifNull, alternate, null)
        } catch (error: ConcurrentModificationException) {
            // Only one retry is made; a second concurrent modification reaches the caller.
            if (retry) throw error
            // indexes was captured before the first attempt, so truncating to it drops the
            // half-written cells and names without touching earlier output.
            val (linesSize, bufferLength) = indexes
            lines.subList(linesSize, lines.size).clear()
            buffer.delete(bufferLength, buffer.length)
            writeWithRetry(name, value, prefix, ifNull, alternate, true, indexes)
        }
        val newCount = lines.count() + buffer.length
        // The retry's own result is ignored; this comparison covers both attempts.
        return originalCount != newCount
    }

    override fun appendValue(name: String?, value: Any?, ifNull: Boolean, alternate: Boolean): Boolean {
        // When level() returns 0 the value gets no leading separator; the current sizes become the
        // rollback point for writeWithRetry.
        return writeWithRetry(name, value, if (level() == 0) "" else separator, ifNull, alternate, false, lines.count() to buffer.length)
    }

    override fun copyBuilder(): CsvOutput {
        // The copy has the same separators, no headers and no rootName, and its buffer and lines
        // start empty.
        return nested(null, null, false, null)
    }

    override fun buildResult(): String {
        // The second insert lands in front of the first, so the result is a blank line,
        // sep=<separator>, the column names, then the data row; with headers false the row alone
        // is returned.
        if (headers) buffer.insert(0, lines.joinToString(separator, postfix = "\n")).insert(0, "\nsep=$separator\n")
        return buffer.toString()
    }

    override fun toString(): String {
        // Shows the raw data row only, without the header lines that buildResult adds.
        return "${outputType()}=$buffer"
    }

}
