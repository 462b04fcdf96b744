/*
 * Function object that returns the formatter's filterColumns result for the stored scope, path and
 * depth. A null names list is passed as an empty list.
 */
package io.renbeza.client.meta.format2

import io.renbeza.client.meta.format2.ReceiptFormatter.FormatScope
import io.renbeza.client.meta.model.NamedTrait

class ElementQueryList<T, O, C>(val scope: FormatScope<O>, val names: List<C>?, val path: List<NamedTrait>, val depth: Int) : (ReceiptFormatter<T, O, C>) -> List<C> {

    override fun invoke(formatter: ReceiptFormatter<T, O, C>) : List<C> {
        return formatter.filterColumns(scope, names ?: emptyList(), path, depth)
    }

}
