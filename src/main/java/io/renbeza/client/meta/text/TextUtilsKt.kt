package io.renbeza.client.meta.text

import io.renbeza.client.meta.model.CentreStyle
import io.renbeza.client.meta.model.NamedTrait
import io.renbeza.client.meta.model.RightAlignTrait

import java.util.LinkedList

/**
 * Centre puts half the spare width before the text and the rest after it, e.g. "ab" at width 7
 * gives "  ab   ".
 */
fun alignText(s: CharSequence, width: Int, align: NamedTrait, pad: String = " "): String {
    return when (align) {
        CentreStyle -> ((width - s.length) / 2).let { half -> padEnd(padStart(s, s.length + half, pad), width, pad) }
        RightAlignTrait -> padStart(s, width, pad)
        else -> padEnd(s, width, pad)
    }
}

/**
 * Prepends the characters of [pad], repeated in turn, until the text reaches [width].
 */
fun padStart(s: CharSequence, width: Int, pad: String = " "): String {
    val builder = StringBuilder()
    val length = pad.length
    // Nothing is added when the text already reaches the width. The text is never cut.
    val padding = width - s.length
    var i = 0
    while (builder.length < padding) {
        // Pad characters cycle, e.g. pad "-=" for three places gives "-=-".
        builder.append(pad[i % length])
        i++
    }
    return builder.append(s).toString()
}

/**
 * Appends the characters of [pad], repeated in turn, until the text reaches [width].
 */
fun padEnd(s: CharSequence, width: Int, pad: String = " "): String {
    // Same cycling as padStart, but after the text. Longer text is returned unchanged.
    val builder = StringBuilder(s)
    val length = pad.length
    var i = 0
    while (builder.length < width) {
        builder.append(pad[i % length])
        i++
    }
    return builder.toString()
}

/**
 * Returns the length of the longest string in the list, not counting trailing whitespace.
 */
fun maxTrimmedLength(list: LinkedList<String>): Int {
    // Trailing spaces are ignored, so padded lines count by visible length. An empty list gives 0.
    return list.fold(0) { a, b -> Math.max(a, b.trimEnd().length) }
}

/**
 * Returns the length of the longest string in the list.
 */
fun widestLength(list: LinkedList<String>): Int {
    return list.fold(0) { a, b -> Math.max(a, b.length) }
}

/**
 * Pads every column to the largest line count found among them and returns that count.
 */
fun <C : Collection<WrappedText?>> unifyWidths(list: C): Int {
    // An empty collection returns 0 and pads nothing. A null column counts as 0 lines.
    val width = list.maxOfOrNull { column -> column?.getLineCount() ?: 0 } ?: return 0
    // Every non-null column is padded to the common value. Null entries are skipped.
    list.forEach { it?.padToHeight(width) }
    return width
}
