package io.renbeza.client.meta.format2

class ElementApply(val scope: Scope) : (ReceiptFormatter) -> Unit {

    override fun invoke(formatter: ReceiptFormatter) {
        // Starts a table for the scope; it has no other inputs.
        formatter.beginTable(scope)
    }

}
