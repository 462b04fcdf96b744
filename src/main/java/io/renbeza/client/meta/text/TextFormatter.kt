/*
 * Renders a receipt template as plain text into one fixed-width character buffer. renderTemplate
 * checks the width and creates the TextBuffer. createColumn and makeColumn turn each cell into a
 * WrappedText with its traits applied. filterColumns applies row-level traits and may add
 * decoration columns or merge the row into one. hasContent then fits the columns to the width and
 * appends their lines to the buffer, so rows appear in the order it is called, and createRoot
 * returns everything appended as the receipt string.
 */
package io.renbeza.client.meta.text

import io.renbeza.client.meta.format2.ReceiptException
import io.renbeza.client.meta.format2.ReceiptFormatter
import io.renbeza.client.meta.format2.ReceiptFormatter.FormatScope
import io.renbeza.client.meta.model.BoldStyle
import io.renbeza.client.meta.model.CentreStyle
import io.renbeza.client.meta.model.FillTrait
import io.renbeza.client.meta.model.ItalicStyle
import io.renbeza.client.meta.model.LargeStyle
import io.renbeza.client.meta.model.LeftStyle
import io.renbeza.client.meta.model.MergeStyle
import io.renbeza.client.meta.model.FunctionTrait.Transformer
import io.renbeza.client.meta.model.NamedTrait
import io.renbeza.client.meta.model.RightAlignTrait
import io.renbeza.client.meta.model.SmallAlignTrait
import io.renbeza.client.meta.model.Table2
import io.renbeza.client.meta.model.Trait
import io.renbeza.client.meta.model.UnderlineStyle

import java.util.Collections
import java.util.LinkedList

open class TextFormatter(delegates: Map<String, Transformer<TextBuffer>>? = null) : ReceiptFormatter<String, TextFormatter.TextBuffer, WrappedText> {

    /**
     * A null delegates map gives no named scopes. Otherwise the map is exposed through a read-only
     * view, so callers of namedScopes cannot modify it through that view.
     */
    private val formatters = delegates?.let { Collections.unmodifiableMap(it) } ?: emptyMap()

    override val namedScopes: Map<String, Transformer<TextBuffer>>
        get() = formatters

    override fun prepareTraits(scope: FormatScope<TextBuffer>, traits: List<Trait>) {
        // nop
    }

    override fun prepareRows(scope: FormatScope<TextBuffer>, traits: List<Trait>, nonEmptyRows: Int) {
        // nop
    }

    /**
     * Returns an empty list when every column is null. Otherwise traits are applied in list order:
     * case changes, alignment and fill go onto each remaining column, while bold and italic
     * markers go onto a separate decoration text.
     */
    override fun filterColumns(scope: FormatScope<TextBuffer>, columns: List<WrappedText?>, traits: List<NamedTrait>, depth: Int): List<WrappedText> {
        val filtered = columns.filterNotNull()
        val size = filtered.size

        if (size > 0) {
            val text = WrappedText()
            var fillAlign: NamedTrait? = null
            traits.forEach { trait ->
                when (trait) {
                    BoldStyle -> text.setText("*", true)
                    ItalicStyle -> text.setText("_", true)
                    SmallAlignTrait -> filtered.forEach { column -> column.setText(column.getText().lowercase(scope.data.locale)) }
                    LargeStyle -> filtered.forEach { column -> column.setText(column.getText().uppercase(scope.data.locale)) }
                    LeftStyle, RightAlignTrait, CentreStyle -> {
                        filtered.forEach { column ->
                            if (column.resolveAlign() == null) { // keep an alignment the column already has
                                column.setAlign(trait)
                            }
                        }
                        text.setAlign(trait)
                    }
                    is FillTrait, is UnderlineStyle -> {
                        filtered.forEach { column -> column.setFillAlign(trait) }
                        text.setFillAlign(trait)
                    }
                    // 'traits' may contain other output-specific functions and tags
                }
            }

            // Example: with BoldStyle and columns "a" and "b", MergeStyle gives the single column
            // "*ab*"; without it the row becomes the four columns "*", "a", "b", "*".
            if (text.getText().isNotBlank()) {
                val list = LinkedList<WrappedText>()
                if (traits.contains(MergeStyle)) {
                    // single column, wrapped in the decoration text
                    list.add(WrappedText(filtered.joinToString("", text.getText(), text.getText()) { it.getText() }).also { col ->
                        col.setAlign(filtered.find { it.resolveAlign() != null }?.resolveAlign())
                        col.setFillAlign(filtered.find { it.getFillAlign() != null }?.getFillAlign() ?: fillAlign)
                    })
                } else {
                    // default, multi-column-preserving printout
                    list.add(text)
                    list.addAll(filtered)
                    list.add(text)
                }
                return list
            }
            // Without decoration, MergeStyle still joins the texts into one column, taking
            // alignment and fill from the first column that has them.
            if (traits.contains(MergeStyle)) {
                return listOf(WrappedText(filtered.joinToString("") { it.getText() }).also { col ->
                    col.setAlign(filtered.find { it.resolveAlign() != null }?.resolveAlign())
                    col.setFillAlign(filtered.find { it.getFillAlign() != null }?.getFillAlign() ?: fillAlign)
                })
            }
            return filtered
        }

        return emptyList()
    }


    /**
     * Builds the new text locally and stores it only at the end, so traits act in list order. For
     * example, [BoldStyle, LargeStyle] turns "ab" into "*ab*" and then "*AB*". Alignment and fill
     * are set on the column directly.
     */
    fun applyTraits(scope: FormatScope<TextBuffer>, column: WrappedText, traits: List<NamedTrait>): WrappedText {
        var text = column.getText()

        traits.forEach { trait ->
            when (trait) {
                LargeStyle -> text = text.uppercase(scope.data.locale)
                SmallAlignTrait -> text = text.lowercase(scope.data.locale)
                BoldStyle -> text = StringBuilder("*").append(text).append("*").toString()
                ItalicStyle -> text = StringBuilder("_").append(text).append("_").toString()
                LeftStyle, RightAlignTrait, CentreStyle -> column.setAlign(trait)
                is UnderlineStyle, is FillTrait -> column.setFillAlign(trait)
                // traits can contain other output-specific functions and tags
            }
        }

        return column.setText(text)
    }

    /**
     * Ignores null columns and any column whose text contains the scope's block key, and returns 0
     * if none are left. Otherwise it hands out the output width column by column and writes the
     * row only when exactly the whole width is used; the return value is the number of lines
     * written.
     */
    override fun hasContent(scope: FormatScope<TextBuffer>, columns: List<WrappedText?>): Int {
        val list = columns.filterNotNull().filter { !it.getText().contains(scope.blockKey) }
        if (list.isEmpty()) return 0

        // distribute the available width over the columns, honouring their alignment
        var remaining = scope.output.width
        // Lay out from the right when the first column is right-aligned or the fields' locale runs
        // right to left.
        var justify = list[0].resolveAlign() == RightAlignTrait || scope.data.isDefaultLocale
        // Right-to-left pass: each column takes its own width, and the first column receives
        // whatever is left.
        if (justify) {
            for (i in list.indices.reversed()) {
                val column = list[i]
                when {
                    // A left-aligned column stops the right-to-left pass. The columns before it
                    // are laid out from the left, and it receives whatever is left.
                    column.resolveAlign() == LeftStyle -> {
                        // left-aligned column: lay out the columns up to it from the left, it takes the rest
                        for (j in 0..i) {
                            if (remaining <= 0) break
                            val width = if (j == i) remaining else null
                            remaining -= list[j].justifyTo(width)
                        }
                        break
                    }
                    remaining <= 0 -> break
                    else -> {
                        val width = if (i == 0) remaining else null
                        remaining -= column.justifyTo(width)
                    }
                }
            }
        } else {
            // Left-to-right pass: each column takes its own width, and the last column receives
            // whatever is left.
            var i = 0
            while (i <= list.indices.last) {
                val column = list[i]
                when {
                    // Example: width 20 with columns of 5, 3 (right-aligned) and 4 chars. The
                    // first column leaves 15, the last column is laid out next and leaves 11, and
                    // the right-aligned column is then given those 11.
                    column.resolveAlign() == RightAlignTrait -> {
                        // right-aligned column: lay out the columns down to it from the right, it takes the rest
                        var j = list.indices.last
                        while (j in i..list.indices.last) {
                            if (remaining <= 0) break
                            val width = if (i == j) remaining else null
                            remaining -= list[j].justifyTo(width)
                            j--
                        }
                        break
                    }
                    remaining <= 0 -> break
                    else -> {
                        val width = if (i == list.indices.last) remaining else null
                        remaining -= column.justifyTo(width)
                    }
                }
                i++
            }
        }

        // row fits, write its lines
        if (remaining == 0) {
            // applyStyle runs only after every column has its final width.
            list.forEach { column -> column.applyStyle() }

            val buffer = scope.output.buffer
            // Every column is padded to the line count of the tallest one, so each output line
            // below can read one line from every column.
            val width = unifyWidths(list)
            for (line in 0 until width) {
                for (column in list) {
                    buffer.append(column.getLine(line))
                }
                buffer.append('\n')
            }

            return width
        }

        // Reached when the columns did not use exactly the available width. The message gives the
        // locale, the row index and template, and the width used against the total.
        scope.raiseFormatterException("cannot fit row for locale ${scope.data.locale}: ${scope.index}=${scope.template}: ${scope.width - remaining} > ${scope.width}: $list")
    }

    override fun renderTemplate(receiptTemplate: Table2, width: Int): TextBuffer {
        // A receipt narrower than the template's minimum width is refused before any buffer is
        // created.
        if (width < receiptTemplate.minWidth)
            throw ReceiptException(message = "illegal receipt width: $width < ${receiptTemplate.minWidth} chars")

        return TextBuffer(receiptTemplate.rowCount, width)
    }

    override fun createRoot(scope: FormatScope<TextBuffer>): String {
        return scope.output.buffer.toString()
    }

    override fun createColumn(scope: FormatScope<TextBuffer>, text: String,
                              traits: List<NamedTrait>?): WrappedText {
        return applyTraits(scope, WrappedText(text), traits.orEmpty())
    }

    override fun makeColumn(scope: FormatScope<TextBuffer>, nameOrValue: String,
                            traits: List<NamedTrait>?): WrappedText {
        return applyTraits(scope, WrappedText(nameOrValue), traits.orEmpty())
    }

    override fun unsupportedColumn(scope: FormatScope<TextBuffer>, column: WrappedText?): String? {
        return column?.getText()
    }

    override fun toString(): String {
        return "TextFormatter[" +  namedScopes.keys + "]"
    }


    open class TextBuffer(val rows: Int, val width: Int) {
        /**
         * Initial capacity of rows times width, one character per cell. Lines also add a newline
         * each, so the builder can still grow past this capacity.
         */
        val buffer = StringBuilder(rows * width)
        override fun toString() = "'$buffer'"
    }
}
