package io.renbeza.client.meta.format2

class ElementQuery(val scope: Scope, val name: String, val args: List<String>) : (ReceiptFormatter) -> Any? {

    override fun invoke(formatter: ReceiptFormatter) : Any? {
        // Passes the name and arguments unchanged to the formatter's column builder.
        return formatter.makeColumn(scope, name, args)
    }

}
