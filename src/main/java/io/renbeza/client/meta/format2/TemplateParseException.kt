/*
 * Parse error that keeps the input, the line, the offset, an optional template and trait, and the
 * expected text. formatWith turns these into the exception message at construction. appendTo
 * writes a labelled multi-line report with carets under the input from the failing offset, and
 * describe returns that report as a string.
 */
package io.renbeza.client.meta.format2

import io.renbeza.client.meta.model.TraitMap
import io.renbeza.client.meta.model.Trait
import java.io.IOException

/**
 * The template parser exception.
 */

class TemplateParseException(
    message: String,
    val input: String,
    val line: Int,
    val index: Int,
    val template: TraitMap? = null,
    val trait: Trait? = null,
    val waitingFor: String
) : Exception(formatWith(message, input, line, index, template, trait, waitingFor)) {

    companion object {

        internal fun formatWith(
            message: String,
            input: String,
            line: Int?,
            index: Int,
            template: TraitMap?,
            trait: Trait?,
            waitingFor: String
        ): String {
            var formattedMessage = message + ": "

            if (line != null) {
                formattedMessage += "$line="
            }

            // With index 5 and input "ab(cd)x", this adds "[5,7[", the span from the offset to the
            // input length.
            formattedMessage += "[$index,${input.length}["

            if (waitingFor.isNotBlank()) {
                formattedMessage += " != $waitingFor"
            }

            if (template != null) {
                formattedMessage += ": $template"
            }

            if (trait != null) {
                formattedMessage += ": $trait"
            }

            // For a longer input, only the first 100 characters are kept, followed by "...".
            formattedMessage += if (input.length > 100) {
                val from = input.substring(0, 100)
                " => ${from}..."
            } else {
                " => $input"
            }

            return formattedMessage
        }

        @Suppress("ConstPropertyName")
        @Deprecated("")
        const val serialVersionUID = 1L
    }

    /**
     * Expected chars are quoted and comma-joined, so ')' and ';' give "')', ';'". With no chars
     * the result is "''", which is not blank and so still appears.
     */
    @Throws(IOException::class)
    constructor(
        message: String,
        input: CharSequence,
        line: Int,
        index: Int,
        template: TraitMap? = null,
        trait: Trait? = null,
        vararg waitingFor: Char,
    ) : this(
        message,
        input.toString(),
        line,
        index,
        template, trait,
        waitingFor.joinToString("', '", "'", "'")
    )

    @Throws(IOException::class)
    fun <A : Appendable> appendTo(appendable: A): A {
        appendable.append("Message:  ").append(message).append('\n')
        template?.also { appendable.append("Template: ").append(it.toString()).append('\n') }
        trait?.also { appendable.append("Trait:    ").append(it.toString()).append('\n') }
        if (waitingFor.isNotEmpty()) appendable.append("Awaits:   ").append(waitingFor).append('\n')
        appendable.append("Line:     ").append(line.toString()).append('\n')
        appendable.append("Index:    ").append(index.toString()).append('\n')
        appendable.append("Input:    ").append(input).append('\n')
        appendable.append("          ")
        // The ten-character labels put the input under a fixed indent, so index spaces followed by
        // carets mark the span from the offset to the end. An index past the input length prints
        // no carets.
        for (i in 0 until index) appendable.append(' ')
        for (i in index until input.length) appendable.append('^')
        appendable.append('\n')
        // Neither constructor passes a cause, so this line appears only if a cause is set later.
        cause?.also { appendable.append("Cause:    ").append(it.toString()).append('\n') }
        return appendable
    }

    @Throws(IOException::class)
    fun describe(): String = appendTo(StringBuilder()).toString()

}
