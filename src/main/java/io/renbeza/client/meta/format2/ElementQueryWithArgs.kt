package io.renbeza.client.meta.format2

import io.renbeza.client.meta.format2.ReceiptFormatter.FormatScope
import io.renbeza.client.meta.model.NamedTrait
import io.renbeza.client.meta.model.Trait

class ElementQueryWithArgs<T, O, C>(val scope: FormatScope<O>, val name: String, val args: List<Trait>) : (ReceiptFormatter<T, O, C>) -> C {

    override fun invoke(formatter: ReceiptFormatter<T, O, C>) : C {
        // Passes the name and the style traits among the arguments to createColumn.
        return formatter.createColumn(scope, name, args.filterIsInstance<NamedTrait>())
    }

}
