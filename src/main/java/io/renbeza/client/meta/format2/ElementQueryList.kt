package io.renbeza.client.meta.format2

class ElementQueryList(val scope: Scope, val names: List<String>?, val path: List<Int>, val depth: Int) : (ReceiptFormatter) -> List<Int> {

    override fun invoke(formatter: ReceiptFormatter) : List<Int> {
        // A null names list is treated as empty, so the formatter never receives null.
        return formatter.filterColumns(scope, names ?: emptyList(), path, depth)
    }

}
