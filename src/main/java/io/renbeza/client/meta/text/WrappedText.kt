/*
 * Breaks text into lines no wider than a width, splitting at whitespace and separator characters,
 * and keeps them in a lazily built list that the other methods read and edit in place.
 * getOrWrapLines wraps only once, using the width of its first call, so the text, the separators
 * and the width given to justifyTo must be settled before any method reads lines. justifyTo,
 * padToHeight and appendFiller then align, pad or extend that same list.
 */
package io.renbeza.client.meta.text

import io.renbeza.client.meta.model.CentreStyle
import io.renbeza.client.meta.model.FillTrait
import io.renbeza.client.meta.model.LeftStyle
import io.renbeza.client.meta.model.NamedTrait
import io.renbeza.client.meta.model.RightAlignTrait
import io.renbeza.client.meta.model.UnderlineStyle
import java.util.LinkedList

class WrappedText(
    text: String? = null,
    align: NamedTrait? = null,
    keepBlankLines: Boolean = true,
    separators: Set<Char>
) : Iterable<String> {

    /**
     * The given separators are added to the defaults: space, tab, '-', '_', '/' and '\'.
     */
    constructor(
        text: String? = null,
        align: NamedTrait? = null,
        keepBlankLines: Boolean = true,
        vararg separators: Char
    ) : this(text, align, keepBlankLines, mutableSetOf(' ', '\t', '-', '_', '/', '\\') + separators.toSet())

    private var text: String? = text
    /**
     * Only a FillTrait here changes justifyTo's last-line fill, and only an UnderlineStyle makes
     * applyStyle add a filler row.
     */
    private var fillAlign: NamedTrait? = null
    private var align: NamedTrait? = align
    private val separators = separators
    private var lines: LinkedList<String>? = null
    private val keepBlankLines: Boolean = keepBlankLines

    fun getLineCount(): Int {
        return getOrWrapLines().size
    }

    fun justifyTo(width: Int?): Int {
        val lines = getOrWrapLines(width)
        if (width != null) {
            // Every line gets a single-space fill, except the last one, which is filled with the
            // whole text when fillAlign is a FillTrait and the text is not empty. With a null
            // width the lines are left as wrapped.
            var i = 0; val toInc = lines.size - 1
            while (i <= toInc) {
                val fill = if (i == toInc && fillAlign is FillTrait && getText().isNotEmpty()) getText() else " "
                // Alignments other than the three that resolveAlign knows fall back to left.
                lines[i] = alignText(lines[i], width, resolveAlign() ?: LeftStyle, fill)
                i++
            }
        }
        return getWidth()
    }

    fun getWidth(): Int {
        return widestLength(getOrWrapLines())
    }

    fun getMinWidth(): Int {
        return maxTrimmedLength(getOrWrapLines())
    }

    fun getLine(i: Int): String {
        return getOrWrapLines()[i]
    }

    fun appendFiller(filling: String): WrappedText {
        // The filler row is as wide as maxTrimmedLength reports, and nothing is added when that is
        // zero.
        val wantWidth = maxTrimmedLength(getOrWrapLines())
        if (wantWidth > 0) {
            var fill = filling
            // The filling is doubled and then cut to size; "-=" at width 5 grows to "-=-=-=-=" and
            // is cut to "-=-=-".
            while (fill.length < wantWidth) {
                fill += fill
            }
            val lines = this.lines
            lines?.add(if (fill.length > wantWidth) fill.substring(0, wantWidth) else fill)
        }
        return this
    }

    fun setAlign(align: NamedTrait?) {
        this.align = align
    }

    fun getFillAlign(): NamedTrait? {
        return fillAlign
    }

    fun setFillAlign(fillAlign: NamedTrait?) {
        this.fillAlign = fillAlign
    }

    fun applyStyle(): WrappedText {
        val align = this.fillAlign
        if (align is UnderlineStyle) {
            appendFiller(align.text)
        }
        return this
    }

    fun resolveAlign(): NamedTrait? {
        return when (align) {
            RightAlignTrait -> {RightAlignTrait}
            CentreStyle -> {CentreStyle}
            LeftStyle -> {LeftStyle}
            else -> null
        }
    }

    fun padToHeight(height: Int): WrappedText {
        if (getLineCount() < height) {
            // Each added line is the current widest width of spaces, and nothing is added when the
            // text is already tall enough.
            val padding = "".padEnd(getWidth(), ' ')
            while (getLineCount() < height) {
                getOrWrapLines().add(padding)
            }
        }
        return this
    }

    /**
     * The width argument matters only on the first call; later calls return the cached list
     * whatever width is passed.
     */
    fun getOrWrapLines(width: Int? = null): LinkedList<String> {
        if (lines == null) {
            lines = wrapLines(width)
        }
        return lines ?: throw IllegalStateException()
    }

    fun getText(): String {
        return text ?: ""
    }

    fun setText(text: String, append: Boolean = false): WrappedText {
        this.text = if (append && this.text != null) this.text + text else text
        return this
    }

    fun wrapLines(width: Int?): LinkedList<String> {
        val new = LinkedList<String>()
        getText().split("\n").forEach {
            if (keepBlankLines || !it.isBlank()) {
                new += it
            }
        }
        // With no width, the widest line sets the limit, so no line is wrapped.
        val autoWidth = width ?: widestLength(new)
        // Walking backwards keeps the indexes of unvisited lines fixed. Pieces are inserted at i,
        // which pushes the original line to i plus the piece count, where it is removed; 3 pieces
        // at index 2 fill 2..4, and the original is removed from 5.
        var i = new.size - 1
        while (i >= 0) {
            val line = new[i]
            if (line.length > autoWidth) {
                val wrap = wrapLine(autoWidth, line)
                new.addAll(i, wrap)
                val remove = i + wrap.size
                new.removeAt(remove)
            }
            i--
        }
        return new
    }

    fun wrapLine(width: Int, line: String): LinkedList<String> {
        if (width <= 0) {
            throw IllegalArgumentException("$width != '$line'")
        }
        val new = LinkedList<String>()
        val token = StringBuilder()
        val next = StringBuilder()
        var i = 0
        while (i < line.length) {
            i = readToken(i, line, token)
            val nextEndsWithSep = next.isNotEmpty() && next.last() in separators
            val nextLen = next.length
            val tokenLen = token.length
            // A joining space counts against the width only when the current line does not already
            // end in a separator, so "foo-" followed by "bar" joins as "foo-bar".
            val spaceBefore = if (nextLen != 0 && !nextEndsWithSep) 1 else 0
            val spaceAfter = if (nextLen > 0 && !nextEndsWithSep) 1 else 0
            when {
                nextLen + tokenLen <= width - spaceBefore -> {
                    if (spaceAfter != 0) next.append(' ')
                    next.append(token)
                }
                // A token longer than the width fills the rest of the current line and then breaks
                // into full-width chunks. At width 4 with "ab" pending, "cdefghij" gives "ab c"
                // and "defg" and leaves "hij" pending.
                tokenLen > width -> {
                    var remain = tokenLen
                    var at = width - nextLen - spaceBefore
                    if (at < 0) at = 0 else if (spaceAfter != 0) next.append(' ')
                    next.append(token.substring(0, at))
                    new.add(next.toString())
                    next.clear()
                    remain -= at
                    while (remain >= width) {
                        new.add(token.substring(at, at + width))
                        at += width
                        remain -= width
                    }
                    next.append(token.substring(at))
                }
                else -> {
                    new.add(next.toString())
                    next.clear()
                    next.append(token)
                }
            }
            token.clear()
        }
        if (next.isNotEmpty()) {
            new.add(next.toString())
        }
        return new
    }

    /**
     * Whitespace is dropped from the token, and reading stops just after the first separator,
     * which is kept unless it is whitespace; "foo-bar" read from 0 gives "foo-" and returns 4.
     */
    fun readToken(start: Int, line: String, token: StringBuilder): Int {
        var n = start
        var j = n
        var c: Char
        while (j < line.length) {
            c = line[n++]
            j = n
            if (!c.isWhitespace()) {
                token.append(c)
            }
            if (separators.contains(c)) {
                return j
            }
        }
        return j
    }

    override fun iterator() = getOrWrapLines().iterator()

    override fun toString() = "'${getText()}'"

}
