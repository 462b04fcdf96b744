package io.renbeza.client

/**
 * An action the client asks the payment app to carry out, with the callbacks for its result [R].
 */
interface Action<R> {

    /**
     * Called with the [result] of a [request] that succeeded.
     */
    fun onSuccess(request: Request, result: R)

    /**
     * Called with the [failure] of a [request]; by default passed on to the client's failure handler.
     */
    fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
        // When the client options have no failure handler, the failure goes nowhere.
        manager.client.clientOptions.failureHandler()?.onFailure(manager, request, failure)
    }

    /**
     * Called once a [request] is finished; by default [onSuccess] when there is a result and no failure, else
     * [onFailure].
     */
    fun onResult(request: Request, result: R?, failure: Failure?) {
        @Suppress("UNCHECKED_CAST")
        when {
            // A failure wins even if a result came too. Otherwise the result is cast unchecked, so
            // a null result reaches onSuccess as null.
            failure != null -> onFailure(request.manager, request, failure)
            else -> onSuccess(request, result as R)
        }
    }

    /**
     * Whether the result is delivered before the payment app switches back.
     */
    val earlyResult: Boolean get() = false

    /**
     * A callback the payment app calls back on during a request (amount, credentials, store).
     */
    interface Callback<T> {

        operator fun invoke(request: Request, value: T?): Boolean

        fun fail(request: Request, failure: Failure): Boolean

    }

    /**
     * A [Callback] answered on a list that may come in chunks: it may ask for the next chunk.
     */
    interface ChunkableCallback<T> : Callback<T>, Chunkable

    /**
     * Marker of the `Caller` companions that call an action.
     */
    interface Caller

    /**
     * Marker of the callbacks during which the payment app waits for the client's answer.
     */
    interface AwaitingCallbackMethod : CallbackMethod

}
