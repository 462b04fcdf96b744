/*
 * Function object that returns, as T, whatever the formatter's createRoot gives for the stored
 * scope.
 */
package io.renbeza.client.meta.format2

import io.renbeza.client.meta.format2.ReceiptFormatter.FormatScope

class ElementFetch<T, O, C>(val scope: FormatScope<O>) : (ReceiptFormatter<T, O, C>) -> T {

    override fun invoke(formatter: ReceiptFormatter<T, O, C>) : T {
        return formatter.createRoot(scope)
    }

}
