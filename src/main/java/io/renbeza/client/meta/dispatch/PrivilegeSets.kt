package io.renbeza.client.meta.dispatch

import io.renbeza.client.Privileges

/**
 * Convenience method to collect all privileges via [PrivilegeExpression.collectPrivileges]
 * and returns them as a sorted set.
 */
fun PrivilegeExpression.toPrivilegeSet(): Set<Privileges> {
    val privileges = linkedSetOf<Privileges>()
    collectPrivileges(privileges)
    // The linked set drops duplicates during traversal; the result is then ordered by the natural
    // order of Privileges.
    return privileges.toSortedSet()
}

/**
 * Collects the privileges into [out] and traverses the expression tree.
 */
fun PrivilegeExpression.collectPrivileges(out: MutableSet<Privileges>) {
    when {
        // A privilege that occurs on both sides of a binary expression is added only once, since
        // out is a set.
        this is PrivilegeLeaf -> out.add(privilege)
        this is BinaryPrivilegeExpression -> {
            left.collectPrivileges(out)
            right.collectPrivileges(out)
        }
        else -> pick(negated = true).takeIf { it != this }?.collectPrivileges(out)
    }
}

fun Completion.accepts(privileges: PrivilegeExpression) = privileges.accepts(this)
