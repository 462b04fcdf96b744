package io.renbeza.client.meta.format2

import java.util.concurrent.atomic.AtomicReference

class ElementIndexedVisit(val scope: Scope, val path: List<Int>, val index: AtomicReference<Int?>) : (ReceiptFormatter) -> Unit {

    override fun invoke(formatter: ReceiptFormatter) {
        // The index is read when the visit runs, so it must be set by then; a null index throws
        // here.
        formatter.prepareRows(scope, path, index.get()!!)
    }

}
