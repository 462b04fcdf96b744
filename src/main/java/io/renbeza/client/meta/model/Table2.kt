/*
 * Holds an ordered list of template rows plus formatting options, and on construction gives each
 * row a style and renames its block fields to match. The init block walks the rows in order: every
 * style item is stripped from a row, the first one found depth-first becomes current, and rows
 * without one inherit the previous row's style. Exact "BLOCK" fields in a row then get the current
 * style's name appended. Indexed rows are numbered from 1 on first lookup, and the table can be
 * written as text or bytes with an optional metadata header. Copies with changed options go
 * through the same constructor and its init again.
 */
package io.renbeza.client.meta.model

import io.renbeza.client.meta.format2.DigitsSupplier
import io.renbeza.client.meta.format2.FieldValues
import io.renbeza.client.meta.format2.Localiser
import io.renbeza.client.meta.format2.pushTemplate
import java.nio.charset.CharacterCodingException
import java.util.Collections
import java.util.LinkedList
import java.util.Locale
import java.util.Objects
import java.util.concurrent.atomic.AtomicReference

/**
 * The given TemplateGroup objects are kept as they are and changed in place: their style items are
 * removed and their block fields renamed.
 */
@Suppress("FunctionName")
class Table2 @JvmOverloads constructor(

    rows: Collection<TemplateGroup>,

    minWidth: Int? = null,

    val padChar: Char? = null,
    val locale: Locale? = null,

    val dateFormat: Any? = null,
    val timeFormat: Any? = null,
    val displayCurrency: DigitsSupplier? = null,

    ) : Iterable<TemplateGroup> {

    companion object {

        internal val styleS = newBlock("S")
        internal val styleA = newBlock("A")
        internal val styleB = newBlock("B")



        /**
         * NONE takes no lock, so concurrent first access is not guarded.
         */
        val compactTable: Table2 by lazy(LazyThreadSafetyMode.NONE) { ReceiptLayoutShort() }
        val plainTable: Table2 by lazy(LazyThreadSafetyMode.NONE) { ReceiptLayoutLong() }


        @JvmStatic
        fun styleOf(name: Char): StyleSpec? {
            // Case-insensitive, so 'a' and 'A' both give styleA; any other character gives null.
            return when (name.toString().uppercase()) {
                "A" -> styleA
                "B" -> styleB
                "S" -> styleS
                else -> null
            }
        }

    }

    /**
     * Floor of 24: null or 10 gives 24, and 40 stays 40.
     */
    val minWidth = (minWidth?.coerceAtLeast(24) ?: 24)

    /**
     * Same objects as given, in order, after init has stripped their styles and renamed their
     * block fields.
     */
    val rows: List<TemplateGroup>

    // indexed rows are numbered from 1
    val rowsByNumber: Map<Int, TemplateGroup> by lazy(LazyThreadSafetyMode.NONE) {
        // Only indexed rows get numbers, in row order: rows [indexed, plain, indexed] map to {1:
        // first, 2: third}.
        val numbered = LinkedHashMap<Int, TemplateGroup>()
        var idx = 1
        for (row in this.rows) {
            if (row.indexed) {
                numbered[idx++] = row
            }
        }
        numbered
    }

    /**
     * Read after renaming, so these names carry style suffixes such as BLOCK_A.
     */
    val blockNames: Set<String>

    init {

        // Current style, carried from row to row; rows before the first explicit style get this
        // DEFAULT spec.
        var mustLadTemplate = StyleSpec("DEFAULT")

        val styles = LinkedHashMap<StyleSpec, StyleSpec>()
        styles[mustLadTemplate] = mustLadTemplate

        // Filled with the row's exact "BLOCK" fields during findFirstStyle and emptied after each
        // row, so renaming never spills into the next row.
        val fieldRowsToRename = LinkedList<FieldTemplate>()

        this.rows = rows.map {

            // Side effect: every style item in the row is removed.
            var rowTemplate = it.findFirstStyle(fieldRowsToRename)

            if (rowTemplate != null) {
                // put returns the instance recorded by an earlier equal style, and that instance
                // is then used in place of the new one.
                rowTemplate = styles.put(rowTemplate, rowTemplate) ?: rowTemplate
                // Only a row with its own style changes the current one; otherwise the previous
                // row's style carries forward.
                mustLadTemplate = rowTemplate
            }

            pushTemplate(it, mustLadTemplate)

            // "BLOCK" fields seen before the style get the style's name as suffix
            if (fieldRowsToRename.isNotEmpty()) {
                // With a current style named A, BLOCK becomes BLOCK_A; the endsWith check stops a
                // name from getting the same suffix twice.
                val suffix = "_${mustLadTemplate.name}"
                fieldRowsToRename.forEach { field ->
                    if (!field.fieldName.endsWith(suffix)) {
                        field.fieldName += suffix
                    }
                }
                fieldRowsToRename.clear()
            }

            it

        }

        // Must run after the row mapping above, because it reads the renamed names; it also picks
        // up names starting with BLOCK_.
        this.blockNames = Collections.unmodifiableSet(collectBlocks().mapTo(LinkedHashSet()) { it.fieldName })

    }

    @JvmOverloads
    constructor(
        vararg rows: TemplateGroup,
        minWidth: Int? = null,
        padChar: Char? = null,
        dateFormat: Any? = null,
        timeFormat: Any? = null,
        displayCurrency: DigitsSupplier? = null,
    ) : this(rows.toList(), minWidth, padChar, dateFormat = dateFormat, timeFormat = timeFormat, displayCurrency = displayCurrency)

    @JvmOverloads
    constructor(
        locale: Locale?,
        vararg rows: TemplateGroup,
        minWidth: Int? = null,
        padChar: Char? = null,
        dateFormat: Any? = null,
        timeFormat: Any? = null,
        displayCurrency: DigitsSupplier? = null,
    ) : this(rows.toList(), minWidth, padChar, locale, dateFormat, timeFormat, displayCurrency)

    /**
     * Counts indexed rows only, not all rows.
     */
    val rowCount get() = rowsByNumber.size

    internal fun allowedStyles(mode: StyleSpec.StyleState? = null): Set<StyleSpec> {
        // Distinct results in first-seen order; a row's first block is dropped when allowsState
        // rejects it for mode.
        return rows.mapNotNullTo(LinkedHashSet()) {
            it.findFirstBlock().let { block ->
                if (allowsState(block, mode)) block else null
            }
        }
    }

    override fun toString(): String {
        // Shows the indexed-row count, not the total.
        return rowsByNumber.size.toString() + "=" + rows
    }

    /**
     * Removes every StyleSpec at any depth, not just the first, and returns the first one found
     * depth-first; exact "BLOCK" fields are added to fieldNames along the way. A second call on
     * the same group finds no style.
     */
    fun TraitGroup.findFirstStyle(fieldNames: MutableList<FieldTemplate>): StyleSpec? {
        var styleSpec: StyleSpec? = null
        val rowIt = items.iterator()

        while (rowIt.hasNext()) {

            val style = when (val itemInRow = rowIt.next()) {
                is StyleSpec -> {
                    rowIt.remove()
                    itemInRow
                }
                is TraitGroup -> {
                    itemInRow.findFirstStyle(fieldNames)
                }
                is FieldTemplate -> {
                    if (itemInRow.fieldName == "BLOCK") {
                        fieldNames += itemInRow
                    }
                    null
                }
                else -> {
                    null
                }
            }

            // A later style, including one from a nested group, never replaces one found earlier.
            if (style != null && styleSpec == null) {
                styleSpec = style
            }

        }

        return styleSpec

    }

    /**
     * A null argument keeps the current value, so no option can be cleared here; locale always
     * carries over.
     */
    fun withOptions(

        minWidth: Int? = null,

        padChar: Char? = null,
        dateFormat: Any? = null,
        timeFormat: Any? = null,
        displayCurrency: DigitsSupplier? = null,

        ): Table2 {

        return Table2(
            rows,
            minWidth = minWidth ?: this.minWidth,
            padChar = padChar ?: this.padChar,
            locale = locale,
            dateFormat = dateFormat ?: this.dateFormat,
            timeFormat = timeFormat ?: this.timeFormat,
            displayCurrency ?: this.displayCurrency
        )

    }

    fun withLocale(locale: Locale?): Table2 {

        // An equal locale returns this instance unchanged.
        if (locale == this.locale)
            return this

        return Table2(
            rows,
            minWidth = minWidth,
            padChar = padChar,
            locale = locale,
            dateFormat = dateFormat,
            timeFormat = timeFormat,
            displayCurrency
        )

    }

    /**
     * 1-based over indexed rows only; 0 or a number past rowCount gives null.
     */
    fun rowAt(row: Int) = rowsByNumber[row]

    fun toText(metaData: Boolean = true): String? {

        val text = StringBuilder().apply {

            if (metaData) {

                // Read after the parameter calls; when it holds true, a "|" separates them from
                // minWidth.
                val appended = AtomicReference<Boolean?>(false)
                val nowhitespace = ParamAppender(appended, this)
                append("::")

                nowhitespace("locale", locale?.toLanguageTag())
                nowhitespace("padChar", padChar)
                nowhitespace("dateFormat", Localiser.buildPatternText(dateFormat))
                nowhitespace("timeFormat", Localiser.buildPatternText(timeFormat))
                nowhitespace("displayCurrency", displayCurrency?.digits())

                if (appended.get() == true)
                    append("|")

                append("minWidth=")

            }

            // Without metadata the first line is only the width, e.g. "24\n".
            append(minWidth).append("\n")

        }

        // Length after the header; if no row appends anything, the length stays the same and null
        // is returned.
        val rowsText = text.length

        // The built list is discarded, and only the appends to text matter. Example: minWidth 24,
        // no metadata, templates "x" and null give "24\nx\n".
        rows.mapNotNullTo(ArrayList()) { row ->
            row.template?.let { template ->
                val output = text.append(template)
                output.append("\n")
                output
            }
        }

        // no row produced any text
        if (text.length == rowsText)
            return null

        return text.toString()

    }

    fun rowsWithStyle(block: StyleSpec): List<TemplateGroup> = rows.filterTo(ArrayList()) { it.findFirstBlock() == block }

    internal fun TraitGroup.collectBlockNames(names: LinkedHashSet<FieldTemplate>) {
        forEach {
            // Matches exact BLOCK or the BLOCK_ names produced by init, and recurses into nested
            // groups.
            when (it) {
                is FieldTemplate -> if (it.fieldName == "BLOCK" || it.fieldName.startsWith("BLOCK_")) names += it
                is TraitGroup -> it.collectBlockNames(names)
            }
        }
    }

    /**
     * One entry per field, in first-seen order.
     */
    fun collectBlocks(): Set<FieldTemplate> {
        val blocks = LinkedHashSet<FieldTemplate>()
        for (row in rows) {
            row.collectBlockNames(blocks)
        }
        return blocks
    }

    /**
     * Rows whose findFirstBlock is null never match.
     */
    fun rowsInBlock(block: String): List<TemplateGroup> = rows.filterTo(ArrayList()) { block == it.findFirstBlock()?.name }

    // the trailing newline is left out
    @Throws(CharacterCodingException::class)
    fun toBytes(metaData: Boolean = true): ByteArray? {
        // Drops the last character, the newline after the final row, then encodes as UTF-8:
        // "24\nx\n" gives the bytes of "24\nx".
        return toText(metaData)?.let { it.encodeToByteArray(0, it.length - 1) }
    }

    /**
     * padChar, the date and time formats and displayCurrency are ignored, so tables that differ
     * only in those are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is Table2 &&
                (this === other ||
                        (this.minWidth == other.minWidth && this.locale == other.locale && this.rows == other.rows)
                        )

    /**
     * Uses the same three fields as equals.
     */
    override fun hashCode(): Int = Objects.hash(minWidth, locale, rows)

    /**
     * Covers all rows, indexed or not.
     */
    override fun iterator(): Iterator<TemplateGroup> = rows.iterator()

    fun renderTable(data: FieldValues): List<String> = data.keysNotIn(this)

    internal fun renderLines(data: FieldValues): List<String> = data.missingFields(this)

}
