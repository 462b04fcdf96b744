package io.renbeza.client.meta.format2

class ElementQueryWithArgs(val scope: Scope, val name: String, val args: List<String>) : (ReceiptFormatter) -> Any? {

    override fun invoke(formatter: ReceiptFormatter) : Any? {
        // Passes the name and arguments unchanged to createColumn.
        return formatter.createColumn(scope, name, args)
    }

}
