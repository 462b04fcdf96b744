package io.renbeza.client.meta.format2

class ElementVisit(val scope: Scope, val path: List<Int>) : (ReceiptFormatter) -> Unit {

    override fun invoke(formatter: ReceiptFormatter) {
        // Visits the element at this path within the scope without an index.
        formatter.prepareTraits(scope, path)
    }

}
