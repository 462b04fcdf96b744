/*
 * Function object that, when invoked, hands its stored scope and trait path to the formatter's
 * prepareTraits.
 */
package io.renbeza.client.meta.format2

import io.renbeza.client.meta.format2.ReceiptFormatter.FormatScope
import io.renbeza.client.meta.model.Trait

class ElementVisit<T, O, C>(val scope: FormatScope<O>, val path: List<Trait>) : (ReceiptFormatter<T, O, C>) -> Unit {

    override fun invoke(formatter: ReceiptFormatter<T, O, C>) {
        formatter.prepareTraits(scope, path)
    }

}
