/*
 * Function object that, when invoked, passes its stored scope, named-trait path and depth
 * unchanged to the formatter's enterDepth.
 */
package io.renbeza.client.meta.format2

import io.renbeza.client.meta.format2.ReceiptFormatter.FormatScope
import io.renbeza.client.meta.model.NamedTrait

class ElementIndexedApply<T, O, C>(val scope: FormatScope<O>, val path: List<NamedTrait>, val depth: Int) : (ReceiptFormatter<T, O, C>) -> Unit {

    override fun invoke(formatter: ReceiptFormatter<T, O, C>) {
        formatter.enterDepth(scope, path, depth)
    }

}
