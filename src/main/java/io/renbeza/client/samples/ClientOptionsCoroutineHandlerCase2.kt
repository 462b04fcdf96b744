/*
 * Fetches transactions through GetTransactions.Caller on the client's transaction manager. It logs
 * either the result or the thrown FailureException, together with the scope, the dispatcher and
 * the current thread name, and then posts the runnable to the handler.
 */
package io.renbeza.client.samples

import android.os.Handler
import io.renbeza.client.Client
import io.renbeza.client.FailureException
import io.renbeza.client.Logger
import io.renbeza.client.transaction.GetTransactions
import io.renbeza.client.transaction.call
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

private suspend fun clientOptionsCoroutineHandlerCase2(
    client: Client,
    log: Logger,
    scope: CoroutineScope,
    dispatcher: CoroutineDispatcher,
    handler: Handler,
    runnable: Runnable
) {

    // Only FailureException is caught here; any other exception propagates and skips both the log
    // and handler.post.
    try {
        val transactions = GetTransactions.Caller.call(client.transactionManager)
        log(
            "Case 2: invoked on '%s: %s=%s', transaction: %s",
            scope,
            dispatcher,
            Thread.currentThread().name,
            transactions
        )
    } catch (failure: FailureException) {
        log(
            "Case 2: invoked on '%s: %s=%s', failure: %s",
            scope,
            dispatcher,
            Thread.currentThread().name,
            failure
        )
    }

    // Continue on the given handler once the call has completed, whatever its outcome
    handler.post(runnable)

}
