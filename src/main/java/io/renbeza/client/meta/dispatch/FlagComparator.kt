/*
 * Tests two values for equality; on a mismatch with a non-null first value, ORs the flag bit into
 * the shared counter.
 */
package io.renbeza.client.meta.dispatch

import kotlin.jvm.internal.Ref

class FlagComparator(
        private val flags: Ref.IntRef
) : (Any?, Any?, Int) -> Boolean {

    fun compareFlag(a: Any?, b: Any?, flag: Int) =
            (a == b).also { if (!it && a != null) flags.element = flags.element or flag }

    override fun invoke(a: Any?, b: Any?, flag: Int): Boolean = compareFlag(a, b, flag)
}
