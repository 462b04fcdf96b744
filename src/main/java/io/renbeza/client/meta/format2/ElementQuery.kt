package io.renbeza.client.meta.format2

import io.renbeza.client.meta.format2.ReceiptFormatter.FormatScope
import io.renbeza.client.meta.model.NamedTrait
import io.renbeza.client.meta.model.Trait

class ElementQuery<T, O, C>(val scope: FormatScope<O>, val name: String, val args: List<Trait>) : (ReceiptFormatter<T, O, C>) -> C {

    override fun invoke(formatter: ReceiptFormatter<T, O, C>) : C {
        // Passes the name and the style traits among the arguments to the formatter's column builder.
        return formatter.makeColumn(scope, name, args.filterIsInstance<NamedTrait>())
    }

}
