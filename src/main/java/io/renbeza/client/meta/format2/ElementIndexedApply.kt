package io.renbeza.client.meta.format2

class ElementIndexedApply(val scope: Scope, val path: List<Int>, val depth: Int) : (ReceiptFormatter) -> Unit {

    override fun invoke(formatter: ReceiptFormatter) {
        // Moves the formatter to the given depth at this path.
        formatter.enterDepth(scope, path, depth)
    }

}
