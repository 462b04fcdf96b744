/*
 * Works like the other indexed visit. The index is read from the reference only when invoked, and
 * it must be non-null by then or !! throws.
 */
package io.renbeza.client.meta.format2

import io.renbeza.client.meta.format2.ReceiptFormatter.FormatScope
import io.renbeza.client.meta.model.Trait
import java.util.concurrent.atomic.AtomicReference

class ElementIndexedVisitOther<T, O, C>(val scope: FormatScope<O>, val path: List<Trait>, val index: AtomicReference<Int?>) : (ReceiptFormatter<T, O, C>) -> Unit {

    override fun invoke(formatter: ReceiptFormatter<T, O, C>) {
        formatter.prepareRows(scope, path, index.get()!!)
    }

}
