/*
 * Applies a parsed block header to its StyleSpec, at most once per once reference: the first call
 * stores the current index in once, and later calls do nothing. When a name has been captured, it
 * becomes the block name and the buffer holds comma separated states. Otherwise the buffer itself
 * is the name and there are no states. States that are TransactionStatus values go into
 * optionalStates, and all others go into requiredStates.
 */
package io.renbeza.client.meta.format2

import io.renbeza.client.meta.model.StyleSpec
import io.renbeza.client.meta.model.StyleSpec.StyleState
import io.renbeza.client.meta.model.toState
import java.util.concurrent.atomic.AtomicReference

/**
 *  Parses the block name and its optional comma separated list of states.
 */
internal class BlockParseAction(

        /** position at which the action was performed, or null if not yet performed */
        private val once: AtomicReference<Int?>,

        /** current position in the input */
        private val index: AtomicReference<Int?>,

        private val name: AtomicReference<String?>,
        private val buffer: StringBuilder,
        private val sequence: CharSequence,
        private val start: Int,
        private val end: Int,
        private val block: StyleSpec

) : () -> Unit {

    fun parseBlock() {
        if (once.get() == null) {
            once.set(index.get())

            // For example, name "row" with buffer "a,!b" gives role "row" and states from
            // toState("a", false) and toState("b", true).
            val (role, values) = name.get()?.let { role ->
                role to buffer.toString().split(',').map {
                    try {
                        // A leading '!' is stripped and passed on as the invert flag.
                        it.startsWith('!').let { invert -> toState(it.substring(if (invert) 1 else 0), invert) }
                    } catch (e: Exception) {
                        // Any failure converting one state is rethrown as a parse error that
                        // quotes that state and carries the input range start..end.
                        throw TemplateParseException(
                                "invalid block state: '$it'",
                                sequence, start, end,
                                block)
                    }
                }
            } ?: (buffer.toString() to emptyList())

            // This catches an empty buffer when no name was captured, and a captured name made
            // only of whitespace.
            if (role.isBlank())
                throw TemplateParseException(
                        "missing block name",
                        sequence, start, end,
                        block)

            block.name = role

            (block.optionalStates as MutableSet<TransactionStatus>).addAll(values.mapNotNull { it as? TransactionStatus })
            (block.requiredStates as MutableSet<StyleState>).addAll(values.filterNot { it is TransactionStatus })

        }
    }

    override fun invoke() {
        parseBlock()
    }

}
