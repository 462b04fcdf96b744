/*
 * Chooses a privilege from the given expression by whether the invocation's first argument is
 * present, passing true for a non-null request code and false for null.
 */
package io.renbeza.client.meta.transaction

import io.renbeza.client.meta.dispatch.ActionInvocation
import io.renbeza.client.meta.dispatch.PrivilegeExpression
import io.renbeza.client.transaction.TransactionAction

internal object RequestCodeMarker : (ActionInvocation<TransactionAction<*>>, PrivilegeExpression) -> PrivilegeExpression? {
    override fun invoke(
        invocation: ActionInvocation<TransactionAction<*>>,
        privileges: PrivilegeExpression
    ): PrivilegeExpression? {
        val requestCode = invocation.arguments[0]
        return privileges.pick(requestCode != null)
    }
}
