package io.renbeza.client.meta.transaction

import io.renbeza.client.meta.dispatch.ActionInvocation
import io.renbeza.client.meta.dispatch.PrivilegeExpression
import io.renbeza.client.transaction.TransactionAction

internal object RequestCodeMarker : (ActionInvocation<TransactionAction<*>>, PrivilegeExpression) -> PrivilegeExpression? {
    override fun invoke(
        p1: ActionInvocation<TransactionAction<*>>,
        p2: PrivilegeExpression
    ): PrivilegeExpression? {
        val requestCode = p1.arguments[0]
        // The first argument is the request code; the expression is picked by whether one was
        // given.
        return p2.pick(requestCode != null)
    }
}
