/*
 * Orders pairs ascending by the priority of their second element; the first element never affects
 * the order.
 */
package io.renbeza.client.meta.terminal

import kotlin.comparisons.compareValues

internal class PriorityComparator<T : Any> : Comparator<Pair<T, Prioritized>> {

    override fun compare(o1: Pair<T, Prioritized>, o2: Pair<T, Prioritized>): Int {
        return compareValues(o1.second.priority, o2.second.priority)
    }

}
