/*
 * Converts log arguments to text through a fixed output type. An Output value is rendered with
 * toOutput for that type, falling back to the value itself when that gives null; anything else is
 * printed with toString.
 */
package io.renbeza.client.meta.logging

import io.renbeza.client.Output
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.meta.dispatch.ReadOnlyChunkedList
import io.renbeza.client.meta.logging2.Converter
import io.renbeza.client.meta.logging2.Levelable
import java.util.Locale

class LogValueFormatter(val type: OutputType<*>) : Converter {

    override fun formatValue(locale: Locale, levelable: Levelable, level: Int, tag: String, value: Any, alternate: Boolean, index: Int?): String {
        val output = value as? Output<*>

        @Suppress("CascadeIf")
        val record = if (output != null) {
            val other = output.toOutput(type, alternate, index, level, tag)
            if (other != null) other else value
        } else {
            value
        }

        return record.toString()
    }

    override fun formatCollection(locale: Locale, value: Collection<*>): Triple<String, String, String>? {
        // Chunked lists get null, CSV output gets empty strings around a newline, and other
        // collections keep the inherited behaviour.
        return if (value is ReadOnlyChunkedList<*>) null else if (OutputUtil.delegate(type) == OutputTypes.CSV) Triple("", "\n", "") else super.formatCollection(locale, value)
    }

    override fun toString(): String = type.toString()
}
