package io.renbeza.client.meta.transaction

import io.renbeza.client.Entity
import io.renbeza.client.Privileges
import io.renbeza.client.Tier
import io.renbeza.client.meta.dispatch.ActionInvocation
import io.renbeza.client.meta.dispatch.PrivilegeExpression
import io.renbeza.client.meta.dispatch.PrivilegeExpressions
import io.renbeza.client.transaction.TransactionAction

internal object TierPrivilegeResolver
    : (ActionInvocation<TransactionAction<*>>, PrivilegeExpression) -> PrivilegeExpression {
    override fun invoke(
        invocation: ActionInvocation<TransactionAction<*>>,
        expression: PrivilegeExpression
    ): PrivilegeExpression {
        // find tier from the entity argument, else from the first argument
        val tier = when {
            // An entity at argument index 2 takes precedence; otherwise a tier at index 0 is used,
            // if present.
            invocation.arguments[2] is Entity -> (invocation.arguments[2] as Entity).tier
            else -> null
        } ?: invocation.arguments[0] as? Tier

        // use tier when known, otherwise fall back to the local or remote transactions privilege
        return when (tier) {
            // With no tier, either the local or the remote transactions privilege suffices.
            null -> PrivilegeExpressions.or(Privileges.GET_TRANSACTIONS, Privileges.GET_TRANSACTIONS_REMOTE)
            else -> expression.pick(tier.local)
                ?: PrivilegeExpressions.or(Privileges.GET_TRANSACTIONS, Privileges.GET_TRANSACTIONS_REMOTE)
        }
    }
}
