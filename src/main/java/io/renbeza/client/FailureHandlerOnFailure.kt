package io.renbeza.client

/**
 * Called with the [Failure] of a request.
 */
fun interface FailureHandlerOnFailure : CallbackMethod {

    /**
     * Action.onFailure's default reaches this through the client options' failureHandler.
     */
    fun onFailure(manager: Manager<*>, request: Request, failure: Failure)

}
