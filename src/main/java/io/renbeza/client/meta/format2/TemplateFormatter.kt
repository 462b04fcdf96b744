/*
 * Renders a Table2 receipt template against a FieldValues record through a ReceiptFormatter, which
 * builds the output of type T from elements of type C. format walks the template rows, finds the
 * block (StyleSpec) of each row and tells the formatter where blocks start and end; for each row,
 * count recurses through groups, fields and texts via formatTemplates. Each element's traits are
 * resolved, and applyTraits applies and removes the ones that transform text, leaving the rest for
 * the formatter. One mutable Scope carries the current block, node, group, field, text and a frame
 * stack through the whole pass, so each method's set-then-reset order matters. Content is dropped
 * by turning it into the scope's blockKey marker, which Result2 reports as ignored.
 */
package io.renbeza.client.meta.format2

import io.renbeza.client.meta.format2.ReceiptFormatter.FormatScope
import io.renbeza.client.meta.model.MergeStyle
import io.renbeza.client.meta.model.NamedTrait
import io.renbeza.client.meta.model.StyleSpec
import io.renbeza.client.meta.model.OptionalStyle
import io.renbeza.client.meta.model.Padding
import io.renbeza.client.meta.model.PadEndStyle
import io.renbeza.client.meta.model.BoldStyle
import io.renbeza.client.meta.model.PadStartStyle
import io.renbeza.client.meta.model.Table2
import io.renbeza.client.meta.model.DefaultTrait
import io.renbeza.client.meta.model.RemoveTrait
import io.renbeza.client.meta.model.ExcludeTrait
import io.renbeza.client.meta.model.TemplateGroup
import io.renbeza.client.meta.model.FieldTemplate
import io.renbeza.client.meta.model.SplitTrait
import io.renbeza.client.meta.model.TraitMap
import io.renbeza.client.meta.model.FormatTrait
import io.renbeza.client.meta.model.TraitGroup
import io.renbeza.client.meta.model.TextTemplate
import io.renbeza.client.meta.model.Trait
import io.renbeza.client.meta.model.UnknownTrait
import io.renbeza.client.meta.model.LocaleTrait
import io.renbeza.client.meta.model.UppercaseStyle
import io.renbeza.client.meta.model.LowercaseStyle
import io.renbeza.client.meta.model.VariableTrait
import io.renbeza.client.meta.model.MandatoryTrait
import io.renbeza.client.meta.model.PadEnd
import io.renbeza.client.meta.model.MaskStart
import io.renbeza.client.meta.model.ItalicStyle
import io.renbeza.client.meta.model.PatternTrait
import io.renbeza.client.meta.model.FunctionTrait
import io.renbeza.client.meta.model.allowsState
import java.util.ArrayList
import java.util.ConcurrentModificationException
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference

/**
 * When traitOrder is null, resolveTraits sorts traits by their natural ordering instead.
 */
class TemplateFormatter<T, O, C>(val template: Table2, val formatter: ReceiptFormatter<T, O, C>, val traitOrder: Comparator<Trait>? = null) {
    /**
     * The padding's own mask wins, then the template's padChar, then '*'.
     */
    fun Padding.padChar(): Char = mask ?: template.padChar ?: '*'
    /**
     * start lets a caller skip leading items; count passes 1 so a row's block entry is not
     * formatted as content. Group results are lists and are flattened, so the returned list can
     * hold more elements than there are templates.
     */
    fun formatTemplates(scope: Scope, templates: List<TraitMap>, start: Int = 0, inherited: List<Trait>, parent: TraitGroup): Result2<List<C>> {
        val lst = ArrayList<C>(templates.size - start)
        val lastIndex = templates.size - 1
        for (i in start..lastIndex) {
            val template = templates[i]
            // first and last are measured from start, so with start 1 the item at index 1 counts
            // as first.
            val traits = traitsFor(i == start, i == lastIndex, template, inherited)
            val result =
                when (template) {
                    is TraitGroup -> formatGroup(scope, template, traits, parent)
                    is FieldTemplate -> formatField(scope, template, traits)
                    is TextTemplate -> formatText(scope, template, traits)
                    else -> scope.raiseFormatterException("unknown template: $template")
                }
            val r = result.result
            // Under a TemplateGroup, an ignored child is skipped and its siblings still render.
            // Under any other group, one ignored child makes the whole group ignored, and the
            // partial list is discarded.
            if (result.ignore) when (parent) {
                is TemplateGroup -> continue
                //end of block to be ignored, so no point in going on
                else -> return scope.ignored()
            }
            else when (r) {
                is Collection<*> -> lst.addAll(r as Collection<C>)
                else -> lst.add(r as C)
            }
        }
        return scope.wrap(lst)
    }
    /**
     * Sets scope.field before resolving traits, because scope.template then points at the field
     * and its traits are the ones merged with the inherited ones.
     */
    fun formatField(scope: Scope, field: FieldTemplate, inherited: List<Trait>): Result2<C?> {
        scope.field = field
        // Needs either a group or a current row node; at top level inside a row, currentNode!!
        // fails if format has not set a node.
        scope.stack.push(ScopeFrame(scope.group ?: scope.currentNode!!, inherited))
        val (traits, varTrait) = resolveTraits(scope, inherited)
        // The lookup gets blockKey so the data side can mark a value as one to ignore; applyTraits
        // stops at once on that marker.
        val result = applyTraits(scope, scope.data.lookup(field, scope.blockKey), traits)
        val s = result.result
        val out: C?
        if (result.ignore) {
            out = null
        } else {
            // traits has lost the traits applyTraits consumed, so the formatter only sees the
            // styles it must render itself.
            out = formatter.guard(scope, ElementQuery(scope, s, traits))
            scope.assignVar(varTrait, out)
        }
        // Clearing field and popping the frame restores the scope for the next sibling; if they
        // were left set, scope.template would keep returning this field.
        scope.field = null
        scope.stack.pop()
        return scope.wrap(out)
    }
    /**
     * The frame stores the parent as ancestor, and scope.group is switched to this group before
     * resolveTraits, so the group's own traits are merged with those it inherits.
     */
    fun formatGroup(scope: Scope, group: TraitGroup, inherited: List<Trait>, parent: TraitGroup): Result2<List<C>> {
        scope.stack.push(ScopeFrame(parent, inherited))
        scope.group = group
        val (traits, varTrait) = resolveTraits(scope, inherited)
        // depth is the stack size after the push, so the opening call (ElementIndexedApply) and
        // the closing call (ElementQueryList) get the same nesting level.
        val depth = scope.stack.size
        val styles = traits.filterIsInstance<NamedTrait>()
        formatter.guard(scope, ElementIndexedApply(scope, styles, depth))
        // The resolved traits become the inherited list for the children, and traitsFor trims them
        // again by each child's position.
        val result = formatTemplates(scope, group.items, 0, traits, group)
        val r = result.result
        val ignore = result.ignore
        // The closing call is made even when the children were ignored, so the formatter always
        // sees a matching end for the start call.
        val column: List<C> = formatter.guard(scope, ElementQueryList(scope, r, styles, depth))
        // A variable is set only when the group yields exactly one element; any other count stores
        // null.
        scope.assignVar(varTrait, if (column.size == 1) column[0] else null)
        // Nested groups restore their parent as the current group, while a top-level group under a
        // row node clears it so later items fall back to currentNode.
        scope.group = if (parent is TemplateGroup) null else parent
        scope.stack.pop()
        return if (ignore) scope.ignored() else scope.wrap(column)
    }
    /**
     * Same flow as formatField, but the input is the template's literal text rather than a data
     * lookup.
     */
    fun formatText(scope: Scope, text: TextTemplate, inherited: List<Trait>): Result2<C?> {
        scope.text = text
        scope.stack.push(ScopeFrame(scope.group ?: scope.currentNode!!, inherited))
        val (traits, varTrait) = resolveTraits(scope, inherited)
        val result = applyTraits(scope, text.text, traits)
        val s = result.result
        val prepared: C?
        if (result.ignore) {
            prepared = null
        } else {
            prepared = formatter.guard(scope, ElementQueryWithArgs(scope, s, traits))
            scope.assignVar(varTrait, prepared)
        }
        scope.text = null
        scope.stack.pop()
        return scope.wrap(prepared)
    }
    /**
     * Traits are applied in list order, and each step sees the previous step's output. If the
     * iterator can remove elements (resolveTraits returns a mutable list), each handled trait is
     * removed from the caller's list. A null value starts as an empty string.
     */
    fun applyTraits(scope: Scope, value: String?, traits: List<Trait>): Result2<String> {
        var s = value ?: ""
        val iterator = traits.iterator()
        while (iterator.hasNext() && s != scope.blockKey) {
            val trait = iterator.next()
            // applied traits are consumed, unknown ones stay for the formatter
            var applied = true
            when {
                trait is LocaleTrait -> {
                    val otherLang = trait.locale.language
                    val otherCountry = trait.locale.country
                    val lang = scope.data.locale.language
                    val country = scope.data.locale.country
                    // A blank language compares only the country, and a blank country compares
                    // only the language. For example, a trait locale with language "en" and no
                    // country matches any data locale whose language is "en".
                    val matches = if(otherLang.isBlank()) otherCountry == country else if (otherCountry.isBlank()) otherLang == lang else otherLang == lang && otherCountry == country
                    if(!matches) s = ""
                }
                trait is MandatoryTrait -> { /* no-op */ }
                // A blank value becomes the ignore marker, so the element and, outside a
                // TemplateGroup, its enclosing group are dropped.
                trait is OptionalStyle -> if(s.isBlank()) s = scope.blockKey
                trait is DefaultTrait -> if (s.isBlank()) s = trait.value
                trait is RemoveTrait -> s = trait.pattern.matcher(s).replaceAll("")
                // The value is cleared when a match differs from isNegated: a plain matcher clears
                // matching values, and a negated one clears values that do not match.
                trait is ExcludeTrait -> if (trait.matcher.matches(scope.data, s) != trait.matcher.isNegated) s = ""
                // This is the reverse of the exclude rule: a plain pattern clears values that do
                // not match it.
                trait is PatternTrait -> if (trait.pattern.matches(scope.data, s) == trait.pattern.isNegated) s = ""
                trait is UppercaseStyle -> s = s.uppercase(scope.data.locale)
                trait is LowercaseStyle -> s = s.lowercase(scope.data.locale)
                trait is PadStartStyle -> s = s.padStart(trait.getPadding().width, trait.getPadding().padChar())
                trait is PadEndStyle -> s = s.padEnd(trait.getPadding().width, trait.getPadding().padChar())
                // Keeps the first width characters and pads back to the original length. For
                // example, "123456" with width 2 and mask '*' gives "12****".
                trait is MaskStart -> s = s.take(trait.value.width).padEnd(s.length, trait.value.padChar())
                // Keeps the last width characters and left-pads to the original length. For
                // example, "123456" with width 2 gives "****56".
                trait is PadEnd -> s = s.takeLast(trait.value.width).padStart(s.length, trait.value.padChar())
                // Cuts the text into chunks of width, keeping a short final chunk, and joins them
                // with the pad char. For example, "abcdefg" with width 3 and '-' gives
                // "abc-def-g". A width of 0 or less leaves the text as it was.
                trait is SplitTrait -> if (trait.splitter.width > 0) s = s.windowed(
                    trait.splitter.width, trait.splitter.width, true
                ).joinToString(trait.splitter.padChar().toString())
                // Without a localiser, or when any step of the chain gives null, the value stays
                // unchanged.
                trait is FormatTrait -> s = scope.data.localiser?.newFormatter()?.format(trait.text, s)?.out()?.toString() ?: s
                trait is FunctionTrait -> {
                    // Each substitution gets the current text and also the untransformed input
                    // value. The chain stops as soon as one substitution returns the ignore
                    // marker.
                    val k = value ?: ""
                    for (name in trait.names) {
                        s = scope.lookupSubstitution(name, s, k)
                        if (s == scope.blockKey) break
                    }
                }
                trait is UnknownTrait -> { /* no-op */ }
                trait is VariableTrait -> { /* no-op */ }
                else -> applied = false
            }
            // Returning here leaves the remaining traits, and this one, in the list.
            if(s == scope.blockKey) return scope.wrap(s)
            if (applied && iterator is MutableIterator<*>) iterator.remove()
        }
        return scope.wrap(s)
    }
    /**
     * Positional traits apply only at the edges of a sequence. Items other than the first lose
     * start-side padding and masking, items other than the last lose the end-side versions, and
     * middle items also lose splitting. Only a sole item keeps everything. Items that are not
     * groups never inherit variable, function, italic, bold or merge traits, and groups only drop
     * variables.
     */
    fun traitsFor(first: Boolean, last: Boolean, template: TraitMap, inherited: List<Trait>): List<Trait> {
        return if (inherited.isNotEmpty()) when {
            template is TraitGroup -> {
                inherited.filterNot { it is VariableTrait }
            }
            !first -> {
                if (last) inherited.filterNot {
                    it is VariableTrait || it is FunctionTrait || it is ItalicStyle ||
                            it is BoldStyle || it is MergeStyle || it is PadStartStyle || it is MaskStart
                } else inherited.filterNot {
                    it is VariableTrait || it is FunctionTrait || it is ItalicStyle ||
                            it is BoldStyle || it is MergeStyle || it is PadStartStyle || it is PadEndStyle ||
                            it is MaskStart || it is PadEnd || it is SplitTrait
                }
            }
            !last -> {
                inherited.filterNot {
                    it is VariableTrait || it is FunctionTrait || it is ItalicStyle ||
                            it is BoldStyle || it is MergeStyle || it is PadEndStyle || it is PadEnd
                }
            }
            else -> inherited
        } else inherited
    }
    /**
     * The template's traits and the inherited ones are merged as a set, so equal traits appear
     * once, and then sorted.
     */
    fun resolveTraits(scope: Scope, inherited: List<Trait> = emptyList()): Pair<List<Trait>, VariableTrait?> {
        val traits = scope.template.traits.values.toMutableSet().apply { addAll(inherited) }.toList().let {
            if(traitOrder != null) it.sortedWith(traitOrder) else it.sorted()
        }.toMutableList()
        // keeps the first variable trait aside and only one trait per order
        val seen = hashSetOf<Any?>()
        var varTrait: VariableTrait? = null
        // Every VariableTrait is removed from the list, not only the extra ones. Among the other
        // traits, the first one seen with each order value survives the sort and later ones with
        // the same order are dropped.
        traits.iterator().run {
            while (hasNext()) {
                val trait = next()
                if (trait is VariableTrait) {
                    if(varTrait == null) varTrait = trait
                } else if(seen.add(trait.order)) continue
                remove()
            }
        }
        return Pair(traits, varTrait)
    }
    @JvmOverloads
    fun format(data: FieldValues, width: Int? = null, block: StyleSpec? = null, localiser: Localiser? = null): T {
        // When the template declares a locale, the isRtl result for it must equal
        // data.isDefaultLocale.
        require(template.locale == null || isRtl(template.locale) == data.isDefaultLocale) { "${template.locale} !~ ${data.locale}" }
        // The template is localised only once per data object; after that, any localiser passed in
        // must have the same locale as the data.
        if (data.localiser == null) data.localiseTemplate(localiser ?: Localiser.localiserFor(data.locale), template)
        else require(localiser == null || localiser.locale == data.locale) { "$data != $localiser" }
        // The data's version is checked before each row, so a change to the data during rendering
        // throws ConcurrentModificationException.
        val mutation = data.version
        // An explicit width overrides the template's minimum width.
        val depth = width ?: template.minWidth
        val out = formatter.guard { renderTemplate(this@TemplateFormatter.template, depth) } ?: throw ReceiptException(message = "missing formatter out")
        val scope = Scope(data, depth, out)
        // Holds the summed row counts of the block that is currently open; it is reset when a new
        // block starts.
        val height = AtomicReference<Int?>(0)
        try {
            var blockTraits: List<Trait>? = null
            var emit: StyleSpec? = null
            template.rows.forEachIndexed { ix, node ->
                if (data.version != mutation) throw ConcurrentModificationException("$data")
                val current = node.findFirstBlock()
                emit = current
                // Rows whose block does not allow the data's transaction state or states are
                // skipped completely, and position does not advance for them.
                if (scope.isInBlock(current)) {
                    if (current != scope.currentBlock) {
                        // A block change first closes the previous block with its collected traits
                        // and height, and then opens the new one.
                        if (scope.currentBlock != null) {
                            val traits = blockTraits ?: emptyList()
                            scope.currentNode = null
                            formatter.guard(scope, ElementIndexedVisit(scope, traits, height))
                            height.set(0)
                            blockTraits = null
                        }
                        scope.currentBlock = current
                        if (scope.matchesBlock(block)) {
                            // currentNode is null here, so scope.template falls back to the block
                            // and its own traits are resolved.
                            blockTraits = resolveTraits(scope).first
                            scope.currentNode = null
                            formatter.guard(scope, ElementVisit(scope, blockTraits))
                        }
                    }
                    // position counts only the rows that were visited, while index is the 1-based
                    // row number in the whole template.
                    scope.position = scope.position + 1
                    scope.index = ix + 1
                    scope.currentNode = node
                    // Rows of blocks that do not match the block filter are still visited, but
                    // they are neither counted nor rendered.
                    if (scope.matchesBlock(block)) height.set(height.get()!! + count(scope))
                }
            }
            // The last open block is closed after the loop, with a different call from the one
            // used for closes between blocks.
            if (scope.matchesBlock(block)) {
                val traits = blockTraits ?: emptyList()
                scope.currentNode = null
                formatter.guard(scope, ElementIndexedVisitOther(scope, traits, height))
            }
            return formatter.guard(scope, ElementFetch(scope))
        } finally {
            // Variables stored in the data during rendering are removed even when rendering
            // throws.
            scope.releaseVars()
        }
    }
    /**
     * The stack is cleared so each row starts with no frames left from the previous row.
     */
    fun count(scope: Scope): Int {
        scope.stack.clear()
        formatter.guard(scope, ElementApply(scope))
        val node = scope.currentNode!!
        // Index 0 of a row node is its block (the StyleSpec that Table2 pushes to the head of every
        // row), visited with the block, so the row's own items start at index 1.
        val rows = formatTemplates(scope, node.items, 1, emptyList(), node).result
        return formatter.guard(scope, ElementCount(scope, rows))
    }
    /**
     * ReceiptExceptions pass through unchanged, and any other throwable is wrapped with the scope
     * so the error carries the formatting position.
     */
    fun <S> ReceiptFormatter<T, O, C>.guard(scope: FormatScope<O>? = null, block: ReceiptFormatter<T, O, C>.() -> S): S = try {
        block()
    } catch (x: ReceiptException) { throw x } catch (x: Throwable) { throw ReceiptException(scope, cause = x) }
    /**
     * One Scope exists per format call and is mutated throughout it; it is not meant to be shared
     * between calls.
     */
    inner class Scope(override val data: FieldValues, override val width: Int, out: O) : FormatScope<O> {
        override var index = 0
        override var position = 0
        var currentBlock: StyleSpec? = null
        override var currentNode: TemplateGroup? = null
        override var group: TraitGroup? = null
        override var field: FieldTemplate? = null
        override var text: TextTemplate? = null
        override var output: O = out
        // marker value for content of a block that is to be ignored
        override val blockKey = "IGNORE-" + UUID.randomUUID()
        /**
         * Records every variable written into the data so releaseVars can remove them.
         */
        val varTraits = LinkedList<VariableTrait>()

        var stack: LinkedList<ScopeFrame> = LinkedList()
        override val blocks get() = stack

        override val varCount: Int get() = varTraits.size

        /**
         * Only null or the marker count as ignored here. Unlike the Result2 default, an empty list
         * passed to wrap is not ignored.
         */
        fun <R> wrap(value: R) = Result2(value, value == null || value == blockKey)

        @Suppress("UNCHECKED_CAST")
        fun <R> ignored(): Result2<R> = wrap(null as R)

        /**
         * A missing named scope, a null result or any throwable from the transform leaves the
         * value unchanged.
         */
        fun lookupSubstitution(name: String, value: String, original: String): String {
            return try {
                formatter.namedScopes[name]?.transform(this, value, original)
            } catch (x: Throwable) {
                null
            } ?: value
        }
        /**
         * The block must allow the transaction state and every entry of a non-empty states list;
         * null or empty states add no restriction.
         */
        fun isInBlock(currentBlock: StyleSpec?): Boolean {
            if (!allowsState(currentBlock, data.transactionState)) return false
            return data.states?.takeIf { it.isNotEmpty() }?.all { allowsState(currentBlock, it) } ?: true
        }
        fun releaseVars() {
            varTraits.forEach { data.remove(it) }
            varTraits.clear()
        }

        override val block: StyleSpec get() = currentBlock ?: raiseFormatterException()

        /**
         * Returns the innermost element being formatted: text first, then field, group, row node
         * and finally the block. It throws when none is set.
         */
        override val template: TraitMap get() = text ?: this.field ?: group ?: currentNode ?: block

        override fun raiseFormatterException(message: String?, cause: Throwable?): Nothing =
            throw ReceiptException(this, message ?: toString(), cause)

        override fun toString(): String {
            var s = "Scope[$currentBlock=$index"
            if (field != null) s += "; $field"
            if (text != null) s += "; $text"
            if (group != null) s += "; $group"
            if (stack.isNotEmpty()) s += "; $stack"
            if (currentNode != null) s += "; $currentNode"
            return "$s]"
        }
        /**
         * The stored value is whatever formatter.unsupportedColumn returns for the element, which
         * may be null.
         */
        fun assignVar(varTrait: VariableTrait?, value: C?) {
            if (varTrait != null) {
                data.setField(varTrait, formatter.unsupportedColumn(this, value))
                varTraits.add(varTrait)
            }
        }
        /**
         * A null filter matches any current block; otherwise the block names must be equal. It is
         * always false before the first block starts.
         */
        fun matchesBlock(block: StyleSpec?) = currentBlock != null && (block == null || block.name == currentBlock?.name)
    }
    override fun toString() = "Formatter[$template; $formatter]"

    /**
     * Records the ancestor group and the traits inherited at one nesting level; iterating a frame
     * yields those traits.
     */
    class ScopeFrame(ancestor: TraitGroup, traits: List<Trait>) : Blocks, Iterable<Trait> {
        override val group: TraitGroup = ancestor
        override val blocks: List<Trait> = traits

        override fun equals(other: Any?): Boolean {
            if (other is ScopeFrame) {
                if (this !== other) {
                    if (group != other.group || blocks != other.blocks) return false
                }
                return true
            }
            return false
        }

        /**
         * Hashing only the group stays consistent with equals, because equal frames always have
         * equal groups.
         */
        override fun hashCode() = group.hashCode()

        override fun iterator() = blocks.iterator()

        override fun toString() = if (blocks.isEmpty()) group.toString() else "$group+$blocks"
    }
    /**
     * Unless a value is given for ignore, it is true for null and for a collection whose elements
     * are all null or which is empty.
     */
    data class Result2<R>(val result: R, val ignore: Boolean = result == null || (result is Collection<*> && result.filterNotNull().isEmpty())) {
        override fun toString() = result.toString()
    }
}
