package io.renbeza.client.meta.dispatch

import io.renbeza.client.Privileges
import io.renbeza.client.meta.bundles.ProtocolVersions
import io.renbeza.client.meta.messaging.ProtocolVersion

object PrivilegeExpressions {

    /**
     * From protocol 5.0 on only LOGIN is listed; older protocols also list CONFIG.
     */
    fun listPrivileges(protocol: ProtocolVersion): List<Privileges> = if (protocol >= ProtocolVersions.protocol5_0) {
        listOf(Privileges.LOGIN)
    } else {
        listOf(Privileges.LOGIN, Privileges.CONFIG)
    }

    /**
     * Returns [privilege] negated when [negated] is set, or with its negation removed otherwise.
     * An already negated expression is not negated twice, and null becomes the empty expression.
     */
    fun negate(privilege: PrivilegeExpression?, negated: Boolean = false): PrivilegeExpression = when {
        privilege == null -> EmptyPrivilegeExpression.INSTANCE
        // Asking for the non-negated form of a negated expression unwraps it, so negate(x) strips
        // a negation rather than leaving it.
        privilege is NegatedPrivilegeExpression && !negated -> privilege.inner
        // A negated expression is never wrapped again, so negating twice keeps a single negation.
        negated && privilege !is NegatedPrivilegeExpression -> NegatedPrivilegeExpression(privilege)
        else -> privilege
    }

    /**
     * Wraps [privilege] in an expression, negated if [negated] is set.
     */
    fun fromPrivilege(privilege: Privileges, negated: Boolean = false): PrivilegeExpression = negate(PrivilegeLeaf(privilege), negated)

    /**
     * Like [fromPrivilege], but returns null for a null [privilege].
     */
    fun fromPrivilegeOrNull(privilege: Privileges?, negated: Boolean = false) = privilege?.let { fromPrivilege(it, negated) }

    fun and(t: Privileges, b: Privileges): PrivilegeExpression = combine(BinaryPrivilegeExpression.Operator.AND, fromPrivilege(t), fromPrivilege(b))

    fun or(t: Privileges, b: Privileges): PrivilegeExpression = combine(BinaryPrivilegeExpression.Operator.OR, fromPrivilege(t), fromPrivilege(b))

    fun xor(t: Privileges, b: Privileges): PrivilegeExpression = combine(BinaryPrivilegeExpression.Operator.XOR, fromPrivilege(t), fromPrivilege(b))

    fun andExprs(t: PrivilegeExpression?, b: PrivilegeExpression?) = combine(BinaryPrivilegeExpression.Operator.AND, t, b)

    /**
     * The right side keeps its negation when combining, so t AND NOT x stays t AND NOT x.
     */
    fun andExpr(t: Privileges, b: PrivilegeExpression?) = combine(BinaryPrivilegeExpression.Operator.AND, fromPrivilege(t), b)

    fun orExprs(t: PrivilegeExpression?, b: PrivilegeExpression?) = combine(BinaryPrivilegeExpression.Operator.OR, t, b)

    fun xorExprs(t: PrivilegeExpression?, b: PrivilegeExpression?) = combine(BinaryPrivilegeExpression.Operator.XOR, t, b)

    /**
     * As in andExpr, a negated right side is kept as it is in the XOR.
     */
    fun xorExpr(t: Privileges, b: PrivilegeExpression?) = combine(BinaryPrivilegeExpression.Operator.XOR, fromPrivilege(t), b)

    /**
     * Combines both sides with [operator]; a missing or empty side yields the other one, equal sides yield one of them.
     */
    fun combine(operator: BinaryPrivilegeExpression.Operator, t: PrivilegeExpression?, b: PrivilegeExpression?): PrivilegeExpression = when {
        // An empty left side yields the right side unchanged, or the empty expression when both
        // are missing.
        t == null || t.size == 0 -> b ?: EmptyPrivilegeExpression.INSTANCE
        b == null || b.size == 0 -> t
        // Equal sides collapse to one, so and(LOGIN, LOGIN) is just the LOGIN leaf.
        t == b -> t
        else -> BinaryPrivilegeExpression(operator, t, b)
    }

}
