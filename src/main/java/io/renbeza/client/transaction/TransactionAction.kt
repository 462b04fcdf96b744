package io.renbeza.client.transaction

import io.renbeza.client.Action

/**
 * An action of the [TransactionManager].
 */
interface TransactionAction<R> : Action<R>
