/*
 * Formats list-like values for logging as a short head..tail view when alternate output is
 * requested, otherwise as plain toString.
 */
package io.renbeza.client.meta.logging

import io.renbeza.client.meta.logging2.Converter
import io.renbeza.client.meta.logging2.Levelable

import java.util.Locale

internal class ListFormatter(maxShown: Int = 4, array: (value: Any) -> List<*>?) : Converter {

    private val listExtractor = array

    // min size to show 1st & last items is 4
    private val maxItems = (if (maxShown % 2 == 1) maxShown + 1 else maxShown).coerceAtLeast(4)

    override fun invoke(locale: Locale, levelable: Levelable, level: Int, tag: String, value: Any, alternate: Boolean, index: Int?): String {
        if (alternate) {
            val list = listExtractor(value)
            if (list != null) {
                val size = list.size
                // With maxItems 4, size 10 gives n 2, so [a,b,..,i,j]; size 3 gives n 1, so
                // [a,..,c].
                val n = size.coerceAtMost(maxItems) / 2
                // The size prefix appears only from three times maxItems, such as 12 with the
                // default.
                var text = if (size >= maxItems * 3) "$size:[" else "["
                for (i in 0 until n) {
                    text += "${list[i]},"
                }
                text += ".."
                for (i in n - 1 downTo 0) {
                    text += ",${list[size - i - 1]}"
                }
                return "$text]"
            }
        }
        return value.toString()
    }

    override fun toString() = "[$maxItems]"
}
