package io.renbeza.client

/**
 * Receives the result or the failure of an action called through an `X.Caller.call`.
 */
fun interface CallerCallback<T> {

    operator fun invoke(result: T?, failure: Failure?)

}
