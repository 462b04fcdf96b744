/*
 * Fills in a FieldTemplate from a parsed field reference, at most once per once reference, by
 * storing the current index in once on the first call. A bare reference (no captured value) takes
 * the buffer as the field name and selects the field's value. A reference with a specifier takes
 * the captured value as the name, and the buffer text picks between name and value output.
 */
package io.renbeza.client.meta.format2

import io.renbeza.client.meta.model.FieldTemplate
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

internal class FieldSpecifierAction(

        /** position at which the action was performed, or null if not yet performed */
        private val once: AtomicReference<Int?>,

        /** current position in the input */
        private val index: AtomicReference<Int?>,

        private val value: AtomicReference<String?>,
        private val fieldTemplate: FieldTemplate,
        private val buffer: StringBuilder,
        private val sequence: CharSequence,
        private val start: Int,
        private val end: Int

) : () -> Unit {

    fun applyFieldSpecifier() {
        if (once.get() == null) {
            once.set(index.get())

            val value = value.get()
            // No captured value means the buffer holds the field name itself, so the output
            // defaults to the value.
            if (value == null) {
                // Only field name
                fieldTemplate.fieldName = buffer.toString()
                fieldTemplate.useValue = true
            } else {
                // Field with specifier
                fieldTemplate.fieldName = value
                // Matching is case-insensitive, and Locale.US keeps lowercasing independent of the
                // default locale. For example, "N" becomes "n" and sets useValue to false.
                when (val specifier = buffer.toString().lowercase(Locale.US)) {
                    "name" -> {
                        fieldTemplate.useValue = false
                    }
                    "n" -> {
                        fieldTemplate.useValue = false
                    }
                    "value" -> {
                        fieldTemplate.useValue = true
                    }
                    "val" -> {
                        fieldTemplate.useValue = true
                    }
                    "v" -> {
                        fieldTemplate.useValue = true
                    }
                    else -> {
                        // Any other text is rejected with the input range and the template,
                        // including an empty specifier.
                        throw TemplateParseException(
                                "'$specifier' is illegal field specifier",
                                sequence, start, end,
                                fieldTemplate)
                    }
                }
            }
        }
    }

    override fun invoke() {
        applyFieldSpecifier()
    }
}
