/*
 * Function object that returns the formatter's hasContent result for the stored scope. A null
 * names list is passed on as an empty list.
 */
package io.renbeza.client.meta.format2

import io.renbeza.client.meta.format2.ReceiptFormatter.FormatScope

class ElementCount<T, O, C>(val scope: FormatScope<O>, val names: List<C>?) : (ReceiptFormatter<T, O, C>) -> Int {

    override fun invoke(formatter: ReceiptFormatter<T, O, C>) : Int {
        return formatter.hasContent(scope, names ?: emptyList())
    }

}
