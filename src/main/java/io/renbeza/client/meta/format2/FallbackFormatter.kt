package io.renbeza.client.meta.format2

/**
 * Formats a field's name and value into a [FieldValues.FieldValue].
 */
interface FallbackFormatter {

    /**
     * Returns the formatted entry for a field; format is an integer hint passed through unchanged.
     */
    fun format(field: String, name: Any?, value: Any?, format: Int): FieldValues.FieldValue

}
