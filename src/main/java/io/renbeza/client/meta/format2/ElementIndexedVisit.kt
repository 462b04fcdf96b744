/*
 * Function object that calls the formatter's prepareRows with its scope, its path and the index
 * read at call time. A null index throws NullPointerException.
 */
package io.renbeza.client.meta.format2

import io.renbeza.client.meta.format2.ReceiptFormatter.FormatScope
import io.renbeza.client.meta.model.Trait
import java.util.concurrent.atomic.AtomicReference

class ElementIndexedVisit<T, O, C>(val scope: FormatScope<O>, val path: List<Trait>, val index: AtomicReference<Int?>) : (ReceiptFormatter<T, O, C>) -> Unit {

    override fun invoke(formatter: ReceiptFormatter<T, O, C>) {
        formatter.prepareRows(scope, path, index.get()!!)
    }

}
