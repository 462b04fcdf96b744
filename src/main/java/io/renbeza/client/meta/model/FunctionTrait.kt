/*
 * Holds one or more names, each trimmed, under the fun trait with order 800. An empty list fails
 * with the message fun, and so does any name that is blank after trimming. It prints as (fun)=[a,
 * b] with a trailing period. The nested Transformer is a single-method interface that turns a
 * value and its original text into new text within a format scope.
 */
package io.renbeza.client.meta.model

import io.renbeza.client.meta.format2.ReceiptFormatter

class FunctionTrait(names: Iterable<String>) : Trait(FUN, 800), MaskValue<Array<String>> {

    val names: Array<String> = names.map { it.trim() }.toTypedArray()

    init {

        require(this.names.isNotEmpty()) { name }

        for (name in this.names)
            require(name.isNotBlank()) { Trait.FUN }

    }

    constructor(vararg names: String) : this(names.asIterable())

    override val value: Array<String>
        get() = names

    override fun toString(): String = super.toString() + "=" + names.contentToString() + "."

    fun interface Transformer<O> {

        fun transform(scope: ReceiptFormatter.FormatScope<O>, value: String, original: String): String

    }
}
