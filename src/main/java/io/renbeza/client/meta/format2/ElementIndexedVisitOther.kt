package io.renbeza.client.meta.format2

import java.util.concurrent.atomic.AtomicReference

class ElementIndexedVisitOther(val scope: Scope, val path: List<Int>, val index: AtomicReference<Int?>) : (ReceiptFormatter) -> Unit {

    override fun invoke(formatter: ReceiptFormatter) {
        // The index is read at call time and must be non-null by then, or this throws.
        formatter.prepareRows(scope, path, index.get()!!)
    }

}
