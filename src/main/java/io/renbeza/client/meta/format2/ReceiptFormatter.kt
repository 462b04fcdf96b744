/*
 * Describes the callbacks a receipt renderer supplies, generic over the root it creates (T), the
 * output it builds (O) and its column type (C). Implementations must provide createRoot,
 * createColumn and renderTemplate; every other hook has a default that does nothing or gives a
 * simple result. Each callback receives a FormatScope, which exposes the output, the FieldValues
 * data, the width and the current position in the template.
 */
package io.renbeza.client.meta.format2

import io.renbeza.client.meta.model.FieldTemplate
import io.renbeza.client.meta.model.FunctionTrait
import io.renbeza.client.meta.model.NamedTrait
import io.renbeza.client.meta.model.StyleSpec
import io.renbeza.client.meta.model.Table2
import io.renbeza.client.meta.model.TemplateGroup
import io.renbeza.client.meta.model.TextTemplate
import io.renbeza.client.meta.model.Trait
import io.renbeza.client.meta.model.TraitGroup
import io.renbeza.client.meta.model.TraitMap

interface ReceiptFormatter<T, O, C> {

    /**
     * Defaults to no named transformers.
     */
    val namedScopes: Map<String, FunctionTrait.Transformer<O>> get() = emptyMap()

    fun beginTable(scope: FormatScope<O>): Unit {}

    fun createRoot(scope: FormatScope<O>): T

    /**
     * The default drops null columns and ignores traits and depth.
     */
    fun filterColumns(scope: FormatScope<O>, columns: List<C?>, traits: List<NamedTrait>, depth: Int): List<C> =
        columns.filterNotNull()

    fun prepareTraits(scope: FormatScope<O>, traits: List<Trait>): Unit {}

    fun prepareRows(scope: FormatScope<O>, traits: List<Trait>, nonEmptyRows: Int): Unit {}

    /**
     * Returns 1 when any column is present, else 0.
     */
    fun hasContent(scope: FormatScope<O>, columns: List<C?>): Int = when {
        columns.any { it != null } -> 1
        else -> 0
    }

    fun enterDepth(scope: FormatScope<O>, traits: List<NamedTrait>?, depth: Int): Unit {}

    fun createColumn(scope: FormatScope<O>, text: String, traits: List<NamedTrait>?): C

    /**
     * Forwards unchanged to createColumn, so overriding createColumn alone changes both.
     */
    fun makeColumn(scope: FormatScope<O>, nameOrValue: String, traits: List<NamedTrait>?): C {
        return createColumn(scope, nameOrValue, traits)
    }

    /**
     * raiseFormatterException returns Nothing, so this default always throws and never produces
     * its String? result. The message includes the column's toString.
     */
    fun unsupportedColumn(scope: FormatScope<O>, column: C?): String? =
        scope.raiseFormatterException("var not supported: $column")

    fun renderTemplate(receiptTemplate: Table2, width: Int): O


    /**
     * In typedNode the cast is unchecked, so because of erasure a wrong type shows up as
     * ClassCastException where the caller uses the result, not inside typedNode.
     */
    interface FormatScope<O> {

        val output: O

        val data: FieldValues

        val width: Int

        val index: Int

        val position: Int

        val currentNode: TemplateGroup?

        val group: TraitGroup?

        val field: FieldTemplate?

        val text: TextTemplate?

        /**
         * The marker a value takes when its content is to be left out.
         */
        val blockKey: String

        val blocks: List<Blocks>

        val varCount: Int

        val block: StyleSpec

        val template: TraitMap

        /**
         * The current node cast to the requested type.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T : TemplateGroup> typedNode(): T = currentNode as T

        fun raiseFormatterException(message: String? = null, cause: Throwable? = null): Nothing

    }

}
