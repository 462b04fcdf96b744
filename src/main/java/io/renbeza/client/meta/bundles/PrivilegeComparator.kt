/*
 * Orders privileges lexicographically by name as a comparator function, so equal names compare as
 * 0.
 */
package io.renbeza.client.meta.bundles

import io.renbeza.client.Privilege

object PrivilegeComparator : (Privilege, Privilege) -> Int {
    override fun invoke(left: Privilege, right: Privilege): Int {
        return left.name.compareTo(right.name)
    }
}
