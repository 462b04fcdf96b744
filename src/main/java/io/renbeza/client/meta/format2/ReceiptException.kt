/*
 * Exception that may carry a FormatScope and can print a multi-line report. appendDetails writes
 * labelled lines for the message, each scope part and the cause. toDetailedString collects that
 * report into a String.
 */
package io.renbeza.client.meta.format2

import io.renbeza.client.meta.format2.ReceiptFormatter.FormatScope
import java.io.IOException

class ReceiptException(
    val scope: FormatScope<*>? = null,
    message: String? = null,
    cause: Throwable? = null
) : Exception(message ?: scope?.toString() ?: cause?.message, cause) {

    @Throws(IOException::class)
    fun <A : Appendable> appendDetails(appendable: A): A {

        appendable.append("Message:     ").append(message).append('\n')

        if (scope != null) {
            appendable.append("Scope:       ").append(scope.toString()).append('\n')
            // Text, field and group lines appear only when set, and ancestors only when blocks is
            // non-empty; row and block are always printed.
            scope.text?.let { appendable.append("- Text:      ").append(it.toString()).append('\n') }
            scope.field?.let { appendable.append("- Field:     ").append(it.toString()).append('\n') }
            scope.group?.let { appendable.append("- Group:     ").append(it.toString()).append('\n') }
            if (scope.blocks.isNotEmpty()) appendable.append("- Ancestors: ").append(scope.blocks.toString()).append('\n')
            appendable.append("- Row:       ").append(scope.currentNode.toString()).append('\n')
            appendable.append("- Block:     ").append(scope.block.toString()).append('\n')
        }

        cause?.let { appendable.append("Cause:       ").append(it.toString()).append('\n') }

        return appendable

    }

    @Throws(IOException::class)
    fun toDetailedString(): String = appendDetails(StringBuilder()).toString()

    companion object {
        private const val serialVersionUID = 1L
    }
}
