package io.renbeza.client.meta.format2

class ElementCount(val scope: Scope, val names: List<String>?) : (ReceiptFormatter) -> Int? {

    override fun invoke(formatter: ReceiptFormatter) : Int? {
        // Null names become an empty list; the result may be null.
        return formatter.hasContent(scope, names ?: emptyList())
    }

}
