/*
 * Function object that, when invoked, calls the formatter's beginTable with its stored scope.
 */
package io.renbeza.client.meta.format2

import io.renbeza.client.meta.format2.ReceiptFormatter.FormatScope

class ElementApply<T, O, C>(val scope: FormatScope<O>) : (ReceiptFormatter<T, O, C>) -> Unit {

    override fun invoke(formatter: ReceiptFormatter<T, O, C>) {
        formatter.beginTable(scope)
    }

}
