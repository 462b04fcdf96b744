package io.renbeza.client.meta.format2

class ElementFetch(val scope: Scope) : (ReceiptFormatter) -> Any? {

    override fun invoke(formatter: ReceiptFormatter) : Any? {
        // Returns whatever the formatter builds as the root for this scope.
        return formatter.createRoot(scope)
    }

}
